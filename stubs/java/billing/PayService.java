// Stand-in for the payment service that sells the VIP plans, which cannot be reached here: every purchase
// answers unpaid. Only a test's own call to setPaid may make it answer paid.
package billing;

public class PayService {
    private static boolean paid;

    public interface Callback {
        void onResult(boolean paid);
    }

    private PayService() {
    }

    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void pay(String planName, String price, Callback callback) {
        callback.onResult(paid);
    }
}
