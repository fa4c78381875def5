package schoolstub;

final class PaymentHandlers {
    static void register(SchoolBackend b) {
    }
}
