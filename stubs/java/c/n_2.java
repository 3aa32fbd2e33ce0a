// Stand-in for the Play Billing item-details query parameters: the skus and their type.
package c;

import java.util.ArrayList;
import java.util.List;

public class n_2 {
    final List<String> skus;
    final String type;

    private n_2(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> skus = new ArrayList<>();
        private String type;

        a_2() {
        }

        public a_2 b(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public a_2 c(String type) {
            this.type = type;
            return this;
        }

        /**
         * Nothing is checked here, while Play Billing's build throws when the type is unset.
         */
        public n_2 a() {
            return new n_2(skus, type);
        }
    }
}
