package com.obmemex.obmemex.ui.huawei

import com.google.firebase.firestore.FirebaseFirestore
import com.obmemex.obmemex.data.daos.RealmCenter
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.realm.Realm

/**
 * Emits the number for the rep's next service form: one more than the largest number ending the
 * serialNo ("HUI-<identifier>-<n>") of the rep's stored form results, or 1 for the first form.
 * The Firestore read reports back through [activity], so a screen that has stopped gets no call.
 */
class SerialNumberSingleOnSubscribe(private val activity: ServicePickupFormActivity) : SingleOnSubscribe<Int> {

    override fun subscribe(emitter: SingleEmitter<Int>) {
        val identifier = RealmCenter.getInstance(Realm.getDefaultInstance()).repo?.identifier
        FirebaseFirestore.getInstance().collection("form_result")
            .whereEqualTo("repIdentifier", identifier)
            .get()
            .addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    // Only a numeric tail after the last "-" counts. Example: "HUI-AB12-7" and
                    // "HUI-AB12-12" give 12, so 13 is emitted. With no usable serialNo the result
                    // is 0, so 1 is emitted.
                    val last = task.result?.documents
                        ?.mapNotNull { (it.data?.get("serialNo") as? String)?.substringAfterLast("-")?.toIntOrNull() }
                        ?.maxOrNull() ?: 0
                    emitter.onSuccess(last + 1)
                } else {
                    // A failed task always ends the Single with an error, even when it carries no
                    // exception.
                    emitter.onError(task.exception ?: IllegalStateException("Serial number not available"))
                }
            }
    }
}
