package schoolstub;

final class AdminHandlers {
    static void register(SchoolBackend b) {
    }
}
