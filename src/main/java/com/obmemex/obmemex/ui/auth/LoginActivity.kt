/*
 * Login screen that collects a namespace, username and password and hands valid input to
 * LoginPresenter. Clicking the login button runs the Saripaar validator. Success calls
 * authenticate. Failure puts an inline error on each bad field. The presenter reports back through
 * the LoginContract.View callbacks: the progress dialog, a toast for each outcome, and
 * finishActivity, which opens MainActivity. When a stored rep exists, the form is pre-filled and a
 * greeting mentions any unsynced requests.
 */
package com.obmemex.obmemex.ui.auth

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Password
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvp.ui.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.HeadersInfo
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.obmemex.utils.toast

import github.nisrulz.easydeviceinfo.base.EasyDeviceMod

import android.os.Bundle

@SuppressLint("SetTextI18n")
class LoginActivity : BaseActivity<LoginContract.View, LoginContract.Actions>(), LoginContract.View, Validator.ValidationListener {
    private lateinit var progressDialog: ProgressDialog

    /**
     * The Validator reads these annotations. Both NotEmpty fields must hold text, and the password
     * needs at least four characters, or onValidationFailed gets an error for that field.
     */
    @BindView(R.id.nameSpace)
    @NotEmpty
    lateinit var etNameSpace: TextInputEditText

    @BindView(R.id.userName)
    @NotEmpty
    lateinit var etUsername: TextInputEditText

    @BindView(R.id.password)
    @Password(min = 4)
    lateinit var etPassword: TextInputEditText

    /**
     * Built lazily on first use, with this activity as its view.
     */
    private val loginPresenter: LoginContract.Actions by lazy {
        LoginPresenter(this)
    }

    override fun getPresenter() = loginPresenter
    /**
     * Its listener is set in onCreate, before the login button can call validate().
     */
    private val validator = Validator(this)

    private val realmCenter = RealmCenter.instance
    /**
     * Read once when the activity is created. When it is null, fillUi leaves the form and hint
     * untouched.
     */
    private val currentRep = realmCenter.repo

    override fun getHeader(): HeadersInfo {
        return HeadersInfo(this);
    }

    override fun getEasyDeviceMod(): EasyDeviceMod {
        return EasyDeviceMod(this);
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login, true)

        // Must come before fillUi and before any validation, since the validated fields are
        // lateinit and only set here.
        ButterKnife.bind(this)
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(false)




        validator.setValidationListener(this)
        findViewById<AppCompatButton>(R.id.bnLogin).setOnClickListener {
            validator.validate()
        }
        fillUi()


    }


    private fun fillUi() {
        currentRep?.let {
            // The count is queried again when the text is built. With 3 unsynced requests the hint
            // reads hi + name + you_are_logged_out + "3" + please_log_in.
            if (realmCenter.getUnSyncedRequestsCount() > 0)
                findViewById<AppCompatTextView>(R.id.hint).text = getString(R.string.hi) + it.name + getString(R.string.you_are_logged_out) + realmCenter.getUnSyncedRequestsCount() + getString(R.string.please_log_in)
            else
                findViewById<AppCompatTextView>(R.id.hint).text = getString(R.string.hi) + it.name + getString(R.string.logged_out_normal)
            // These are the same views bound to etNameSpace and etUsername, looked up again by id.
            findViewById<TextInputEditText>(R.id.nameSpace).setText(it.nameSpace)
            findViewById<TextInputEditText>(R.id.userName).setText(it.username)
        }
    }

    override fun onValidationSucceeded() {
        // Username and namespace are trimmed. The password is sent exactly as typed, so
        // surrounding spaces stay part of it.
        loginPresenter.authenticate(etUsername.text.toString().trim(), etPassword.text.toString(), etNameSpace.text.toString().trim())
    }

    override fun showProgressDialog() {
        super.showProgressDialog()
        // The check avoids an UninitializedPropertyAccessException if this is called before
        // onCreate has created the dialog.
        if (::progressDialog.isInitialized)
            progressDialog.show()
    }


    override fun hideProgressDialog() {
        super.hideProgressDialog()
        if (::progressDialog.isInitialized)
            progressDialog.dismiss()
    }

    override fun loginSuccess() {
        toast(getString(R.string.login_success), this)
    }

    override fun exception400() {
        toast(getString(R.string.wrong_namespace), this)
    }

    override fun exception422() {
        toast(getString(R.string.wrong_credentials), this)
    }

    override fun noInternet() {
        toast(getString(R.string.internet_connection_error), this)
    }

    override fun errorInternet() {
        toast(getString(R.string.error_internet), this)

    }

    override fun onValidationFailed(errors: MutableList<ValidationError>?) {
        // Each failing view then gets its collated message shown as an inline error.
        hideProgressDialog()
        errors?.let {
            for (error in it) {
                // The cast holds because all three annotated fields are TextInputEditText.
                val editText = error.view as TextInputEditText
                editText.error = error.getCollatedErrorMessage(this)
            }
        }
    }

    override fun finishActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the login screen, so pressing back in MainActivity does not return
        // here.
        finish()
    }
}
