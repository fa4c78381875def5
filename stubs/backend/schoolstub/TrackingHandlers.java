package schoolstub;

final class TrackingHandlers {
    static void register(SchoolBackend b) {
    }
}
