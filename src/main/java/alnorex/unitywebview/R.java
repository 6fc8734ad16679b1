package alnorex.unitywebview;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int webView = 2131362133;
    }

    public static final class layout {
        private layout() {
        }

        public static final int layout = 2131558450;
    }
}
