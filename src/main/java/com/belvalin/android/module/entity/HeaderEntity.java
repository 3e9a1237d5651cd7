/*
 * Holds the header settings a page sends, in a left button, a title view and a right button, each
 * a nested bean. Only type has a setter. The other fields have no setter or constructor in this
 * class, so each getter returns null (false for mark) until something fills the field from
 * outside. LeftBean and RightBean share ButtonBean's fields, and TitleViewBean is separate because
 * the title can be plain text or a search box with its own handlers.
 */
package com.belvalin.android.module.entity;

/**
 * The page's "setHeader" data: the header's update type and its left, title and right parts.
 */
public class HeaderEntity {
    /**
     * The header's update type; settable, unlike the other fields.
     */
    private String type;
    private LeftBean left;
    private TitleViewBean titleView;
    private RightBean right;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LeftBean getLeft() {
        return left;
    }

    public TitleViewBean getTitleView() {
        return titleView;
    }

    public RightBean getRight() {
        return right;
    }

    /**
     * A header button: "title" text, "image" (imgName drawable or imgUrl) or "back".
     */
    public static class ButtonBean {
        private String type;
        private String title;
        private String imgName;
        private String imgUrl;
        /**
         * Name of the page method to call back when the button is used; null if none was given.
         */
        private String callBackMethod;
        /**
         * False unless the data sets it.
         */
        private boolean mark;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getImgName() {
            return imgName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getCallBackMethod() {
            return callBackMethod;
        }

        public boolean isMark() {
            return mark;
        }
    }

    /**
     * A left button also has a backUrl, which a right button lacks.
     */
    public static class LeftBean extends ButtonBean {
        private String backUrl;

        public String getBackUrl() {
            return backUrl;
        }
    }

    /**
     * Adds no fields; it is a distinct type so that left and right buttons can be told apart.
     */
    public static class RightBean extends ButtonBean {
    }

    /**
     * Not a button. It has a placeholder for the search box and searchMethods, which is null when
     * no handlers were given.
     */
    public static class TitleViewBean {
        private String type;
        private String title;
        private String placeholder;
        private String callBackMethod;
        private SearchMethodsBean searchMethods;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public String getCallBackMethod() {
            return callBackMethod;
        }

        public SearchMethodsBean getSearchMethods() {
            return searchMethods;
        }

        /**
         * Page handlers for the search box's focus gained, focus lost and search.
         */
        public static class SearchMethodsBean {
            private String editingdidbegin;
            private String editingdidend;
            private String editingchanged;

            public String getEditingdidbegin() {
                return editingdidbegin;
            }

            public String getEditingdidend() {
                return editingdidend;
            }

            public String getEditingchanged() {
                return editingchanged;
            }
        }
    }
}
