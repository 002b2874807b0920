package expo.modules.liveactivity;

public final class R {
    private R() {}

    // Android resources
    public static final class drawable {
        public static int ic_la_notification = 0x7f080138;
        private drawable() {}
    }
}
