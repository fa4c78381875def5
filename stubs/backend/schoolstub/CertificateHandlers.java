package schoolstub;

final class CertificateHandlers {
    static void register(SchoolBackend b) {
    }
}
