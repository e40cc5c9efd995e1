package com.obmemex.obmemex.utils

import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.invoice.Product

class SalesUtils {
    companion object{
        /**
         * Returns the price-list entry whose tag equals the client's price tag id, first match
         * winning; otherwise the base price.
         */
        fun getProductPriceForClient(product: Product, client: Client): Double {
            if (client.priceTag == null) {
                return product.basePrice
            } else {
                product.priceList
                    .forEach {
                        if (it.tag == client.priceTag!!.id) {
                            return it.price
                        }
                    }
                // A tagged client with no matching entry falls back to the base price.
                return product.basePrice
            }
        }
    }
}
