package alnorex.credmanagerwrapper;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_other_sign_in = 2131230997;
        public static final int ic_passkey = 2131230998;
        public static final int ic_password = 2131230999;
    }

    public static final class string {
        private string() {
        }

        public static final int android_credentials_TYPE_PASSWORD_CREDENTIAL = 2131886166;
        public static final int androidx_credentials_TYPE_PUBLIC_KEY_CREDENTIAL = 2131886167;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_Hidden = 2131951930;
    }
}
