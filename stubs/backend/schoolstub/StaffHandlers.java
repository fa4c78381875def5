package schoolstub;

final class StaffHandlers {
    static void register(SchoolBackend b) {
    }
}
