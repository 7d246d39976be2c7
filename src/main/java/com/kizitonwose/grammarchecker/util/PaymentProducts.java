/*
 * Builds a new mutable list holding the one product id on each call, so callers may change it
 * freely.
 */
package com.kizitonwose.grammarchecker.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaymentProducts {
    public static List<String> getPaymentProductIds(){
        return new ArrayList<>(Collections.singletonList("grammarpal_payment"));
    }
}
