package schoolstub;

final class ParentHandlers {
    static void register(SchoolBackend b) {
    }
}
