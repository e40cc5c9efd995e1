/*
 * Mutable holder of four cart figures. The empty constructor starts every figure at 0.0, and the
 * other constructor sets each one as given.
 */
package com.obmemex.obmemex.model.returns

class ReturnsCartBottomSheetModel {
    var qty:Double
     var subtotal:Double
     var tax:Double
     var total:Double
    constructor() {
        this.qty = 0.0
        this.subtotal = 0.0
        this.tax = 0.0
        this.total = 0.0
    }

    constructor(qty: Double, subtotal: Double, tax: Double, total: Double) {
        this.qty = qty
        this.subtotal = subtotal
        this.tax = tax
        this.total = total
    }
}
