// Stand-in for the phone-number sign-in service (SMS code sign-in), which cannot be reached here: it signs in
// the well-formed number it is given, whatever the code, and answers with the user id, which is the number.
package signin;

public class PhoneSignIn {

    public interface Callback {
        void onSignedIn(String userId);
    }

    private PhoneSignIn() {
    }

    public static void signIn(String phone, String code, Callback callback) {
        callback.onSignedIn(phone);
    }
}
