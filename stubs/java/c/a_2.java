// Stand-in for the Play Billing acknowledge parameters: the token of the purchase to acknowledge.
package c;

public class a_2 {
    final String token;

    private a_2(String token) {
        this.token = token;
    }

    public static a_3 b() {
        return new a_3();
    }

    public static class a_3 {
        private String token;

        a_3() {
        }

        public a_3 b(String token) {
            this.token = token;
            return this;
        }

        public a_2 a() {
            return new a_2(token);
        }
    }
}
