/*
 * Immutable holder of a product type, created through a Builder; build() copies the builder's
 * value, so later changes to the builder leave built instances unchanged.
 */
package app.billing;

public final class ProductDetailsParams {

    private final String productType;

    public static class Builder {

        private String productType;

        public ProductDetailsParams build() {
            // Only null is rejected; an empty string passes.
            if (this.productType == null) {
                throw new IllegalArgumentException("Product type must be set");
            } else {
                return new ProductDetailsParams(this);
            }
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }
    }



    ProductDetailsParams(Builder builder) {
        this.productType = builder.productType;
    }

    public static ProductDetailsParams.Builder newBuilder() {
        return new ProductDetailsParams.Builder();
    }

    public final String getProductType() {
        return this.productType;
    }
}
