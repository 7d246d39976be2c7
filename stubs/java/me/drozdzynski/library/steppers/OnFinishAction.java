// Minimal stand-in for the Steppers library, which is not served here.
package me.drozdzynski.library.steppers;

public interface OnFinishAction {
    void onFinish();
}
