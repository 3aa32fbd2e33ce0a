// Stand-in for the Play Billing purchase-flow parameters: the item to buy.
package billing;

import c.m_2;

public class PurchaseRequest {
    private final m_2 item;

    private PurchaseRequest(m_2 item) {
        this.item = item;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public m_2 getItem() {
        return item;
    }

    public static class Builder {
        private m_2 item;

        Builder() {
        }

        public Builder setItem(m_2 item) {
            this.item = item;
            return this;
        }

        /**
         * A null item builds here, while Play Billing's build throws without product details.
         */
        public PurchaseRequest build() {
            return new PurchaseRequest(item);
        }
    }
}
