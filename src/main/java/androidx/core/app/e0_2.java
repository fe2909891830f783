package androidx.core.app;

/**
 * The code's name for NotificationChannelCompat; a_2 is its Builder.
 */
public class e0_2 {
    final NotificationChannelCompat channel;

    e0_2(NotificationChannelCompat channel) {
        this.channel = channel;
    }

    public static class a_2 {
        private final NotificationChannelCompat.Builder builder;

        public a_2(String id, int importance) {
            builder = new NotificationChannelCompat.Builder(id, importance);
        }

        /**
         * setName
         */
        public a_2 ʼ(CharSequence name) {
            builder.setName(name);
            return this;
        }

        /**
         * build
         */
        public e0_2 ʻ() {
            return new e0_2(builder.build());
        }
    }
}
