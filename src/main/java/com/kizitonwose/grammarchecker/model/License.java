package com.kizitonwose.grammarchecker.model;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.Collections;
import java.util.List;

/**
 * An open-source library and its licence. The one child row is the licence text, which starts with
 * the library's copyright line (the highlighted text).
 */
public class License implements Parent<String> {

    public enum LicenseType {
        APACHE20("Licensed under the Apache License, Version 2.0 (the \"License\");\n"
                + "you may not use this file except in compliance with the License.\n"
                + "You may obtain a copy of the License at\n\n"
                + "http://www.apache.org/licenses/LICENSE-2.0\n\n"
                + "Unless required by applicable law or agreed to in writing, software\n"
                + "distributed under the License is distributed on an \"AS IS\" BASIS,\n"
                + "WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\n"
                + "See the License for the specific language governing permissions and\n"
                + "limitations under the License."),
        MIT("Permission is hereby granted, free of charge, to any person obtaining a copy\n"
                + "of this software and associated documentation files (the \"Software\"), to deal\n"
                + "in the Software without restriction, including without limitation the rights\n"
                + "to use, copy, modify, merge, publish, distribute, sublicense, and/or sell\n"
                + "copies of the Software, and to permit persons to whom the Software is\n"
                + "furnished to do so, subject to the following conditions:\n\n"
                + "The above copyright notice and this permission notice shall be included in\n"
                + "all copies or substantial portions of the Software.\n\n"
                + "THE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND, EXPRESS OR\n"
                + "IMPLIED, INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF MERCHANTABILITY,\n"
                + "FITNESS FOR A PARTICULAR PURPOSE AND NONINFRINGEMENT. IN NO EVENT SHALL THE\n"
                + "AUTHORS OR COPYRIGHT HOLDERS BE LIABLE FOR ANY CLAIM, DAMAGES OR OTHER\n"
                + "LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR OTHERWISE, ARISING FROM,\n"
                + "OUT OF OR IN CONNECTION WITH THE SOFTWARE OR THE USE OR OTHER DEALINGS IN\n"
                + "THE SOFTWARE.");

        private final String text;

        LicenseType(String text) {
            this.text = text;
        }
    }

    /**
     * Shown as the parent row's title.
     */
    private String libraryName;
    /**
     * Goes before the licence body in the child text.
     */
    private String highlightedText;
    private LicenseType type;

    public License(String libraryName, String highlightedText, LicenseType type) {
        this.libraryName = libraryName;
        this.highlightedText = highlightedText;
        this.type = type;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    @Override
    public List<String> getChildList() {
        return Collections.singletonList(highlightedText + "\n\n" + type.text);
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Rows start collapsed, so only library names show until one is opened.
        return false;
    }
}
