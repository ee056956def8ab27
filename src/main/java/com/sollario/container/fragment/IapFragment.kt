/*
 * Lists purchasable products, buys them and restores purchases, and reports each outcome to a
 * listener. setupViews fills the texts and sets up the list. setupComponents asks the payments
 * manager for products, filtered to the app's product IDs, and showProducts hands them to the
 * adapter. purchase and restorePurchases each show a working overlay and end in finished, which
 * removes it and reports the result. Results from store and backend callbacks are posted through
 * mUIHandler before they touch views.
 */
package com.sollario.container.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollario.container.R
import com.sollario.container.manager.IContainerSecurityManager
import com.sollario.container.manager.logins.IVerificationListener
import com.sollario.container.manager.logins.model.VerificationResponse
import com.sollario.container.manager.payments.IProductsListener
import com.sollario.container.manager.payments.SKUHolder
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.subscriptionsdk.PS_Misc
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentWorking
import com.sollario.utilities.IntentUtils

/**
 * The in-app purchase screen: the whole-app products the store sells, from the products endpoint
 * as ProductsHelper verified them; tapping one buys it and sends its receipt to the backend,
 * restore reloads what the store holds for the user. Either outcome goes to the return listener,
 * and a success closes the screen. Its texts, terms and privacy links come from the config.
 */
open class IapFragment : BaseFragment() {

    protected open var mProductList: RecyclerView? = null
    protected open var mEmptyText: TextView? = null
    protected open var mWorkingFragment: FragmentWorking? = null
    /**
     * The adapter's data; showProducts replaces it as a whole before notifying the adapter.
     */
    protected open var mProducts: List<SKUHolder> = emptyList()

    /**
     * Told of each purchase or restore outcome. When it is null, the outcome shows only in whether
     * the screen closes.
     */
    private var mReturnListener: ISecurityCheckListener? = null

    // The reader's access-check params: a purchase or restore needs none of them.
    @Suppress("UNUSED_PARAMETER")
    fun setMParams(params: HashMap<String, String>?) {
    }

    fun setReturnListener(listener: ISecurityCheckListener?) {
        mReturnListener = listener
    }

    /**
     * Looked up on each call, so this is null when the SDK or its security manager is missing or
     * of another type. Every caller uses a safe call.
     */
    protected open fun securityManager(): IContainerSecurityManager? =
        SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager

    override fun setupViews(root: View?) {
        super.setupViews(root)
        // With no root nothing is bound, and later showProducts calls find null views and change
        // nothing.
        if (root == null) return
        try {
            val config = SdkManagerInstance.getInstance()?.getConfigModel()?.subscriptionsConfig
            // Each text view hides itself when its text is null or empty, so a config without
            // subscription texts hides them all.
            showText(root.findViewById(R.id.iap_title), config?.subpage?.title)
            showText(root.findViewById(R.id.iap_description), config?.subpage?.description)
            showText(root.findViewById(R.id.iap_terms), config?.subpage?.terms)
            showText(root.findViewById(R.id.iap_termsButton), config?.terms?.text)
            showText(root.findViewById(R.id.iap_privacyButton), config?.privacy?.text)
            // The click handlers capture config as it is read now; a missing url is passed to
            // openUrl as null.
            root.findViewById<View>(R.id.iap_termsButton)?.setOnClickListener { IntentUtils.openUrl(activity, config?.terms?.url) }
            root.findViewById<View>(R.id.iap_privacyButton)?.setOnClickListener { IntentUtils.openUrl(activity, config?.privacy?.url) }
            root.findViewById<View>(R.id.iap_closeButton)?.setOnClickListener {
                securityManager()?.dismissSubscriptionView(activity as? AppCompatActivity)
            }

            // Restoring asks the store, so it is offered only once payments are set up.
            val restore = root.findViewById<TextView?>(uk.co.ni.times.R.id.iap_restoreButton)
            // A restore button with no text is hidden by showText, yet it still gets its click
            // handler.
            showText(restore, if (securityManager()?.getPaymentsManager()?.getProductsHelper() != null) config?.subpage?.restore else null)
            restore?.setOnClickListener { restorePurchases() }

            mEmptyText = root.findViewById(uk.co.ni.times.R.id.iap_emptyText)
            mProductList = root.findViewById(R.id.iap_productList)
            mProductList?.layoutManager = LinearLayoutManager(context)
            // The adapter reads mProducts, which stays empty until showProducts posts a result.
            mProductList?.adapter = ProductsAdapter()
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    override fun setupComponents() {
        super.setupComponents()
        try {
            val payments = securityManager()?.getPaymentsManager()
            // Without product lists (payments not ready) every product the store verified is listed.
            val ids = payments?.getProductsHelper()?.getAvailableProducts()?.app?.let { ArrayList(it) }
            // Without a payments manager the safe call below skips getProducts, so the empty state
            // is shown here instead.
            if (payments == null) showProducts(null)
            payments?.getProducts(ids, object : IProductsListener {
                override fun obtainedProducts(products: Collection<SKUHolder>?) {
                    // A null ids list lets every product through. Otherwise only SKUs in the app's
                    // list are kept: for ids [a, b] and store products a and c, only a is shown.
                    showProducts(products?.filter { ids == null || ids.contains(it.sku) })
                }

                override fun failed(exception: ContentException?) {
                    // A failed lookup shows the empty text rather than an error.
                    showProducts(null)
                }
            })
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    protected open fun showProducts(products: List<SKUHolder>?) {
        // The update is posted to the UI handler; if mUIHandler is null, it is dropped.
        mUIHandler?.post {
            mProducts = products ?: emptyList()
            mProductList?.adapter?.notifyDataSetChanged()
            // The empty text shows both when there are no products and when the lookup failed.
            mEmptyText?.visibility = if (mProducts.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    protected open fun purchase(product: SKUHolder) {
        // Without an attached activity nothing starts, not even the working overlay.
        val activity = activity ?: return
        showWorking(getString(uk.co.ni.times.R.string.working_purchasing))
        securityManager()?.getPaymentsManager()?.purchaseItem(activity, product.sku, object : PS_Misc.PurchaseListener {
            override fun onPurchaseSuccess(receipt: PS_PurchaseReceipt) {
                // A purchase counts as done only once the receipt postback answers; any response,
                // even null, is taken as success.
                securityManager()?.sendReceiptPostback(receipt, object : IVerificationListener {
                    override fun response(response: VerificationResponse?, params: HashMap<String, String>?) {
                        finished(null)
                    }

                    override fun failed(exception: ContentException?) {
                        // A null exception is replaced, so finished still sees a failure rather
                        // than a success.
                        finished(exception ?: ContentException(ContentException.Reason.UNKNOWN, javaClass.simpleName))
                    }
                })
            }

            override fun onPurchaseFail() {
                // The store gives no reason, so an UNKNOWN exception stands for the failure.
                finished(ContentException(ContentException.Reason.UNKNOWN, javaClass.simpleName))
            }
        })
    }

    protected open fun restorePurchases() {
        val activity = activity ?: return
        showWorking(getString(R.string.working_restoringPurchases))
        securityManager()?.restorePurchases(activity, object : ISecurityCheckListener {
            override fun success() {
                finished(null)
            }

            override fun failed(exception: ContentException?) {
                finished(exception)
            }
        })
    }

    // A purchase or restore is over: null is a success, which closes the screen.
    protected open fun finished(failure: ContentException?) {
        mUIHandler?.post {
            dismissWorking()
            if (failure == null) {
                mReturnListener?.success()
                // The subscription view closes only after the listener has been told.
                securityManager()?.dismissSubscriptionView(activity as? AppCompatActivity)
            } else {
                mReturnListener?.failed(failure)
            }
        }
    }

    protected open fun showWorking(message: String) {
        // Each call makes a new overlay and replaces any overlay shown in the target; only the
        // latest one is kept for dismissWorking.
        mWorkingFragment = FragmentWorking().apply { arguments = Bundle().apply { putString("arg_content", message) } }
        childFragmentManager.beginTransaction().replace(R.id.iap_workingTarget, mWorkingFragment!!).commit()
    }

    protected open fun dismissWorking() {
        // The overlay is removed only when usable() returns true; otherwise the reference is kept.
        mWorkingFragment?.let { if (usable()) childFragmentManager.beginTransaction().remove(it).commit() }
    }

    private fun showText(view: TextView?, text: String?) {
        view?.text = text
        // Hidden for null or empty text; for example, a config with no restore text hides the
        // restore button.
        view?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    protected open inner class ProductsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_iap, parent, false)) {}

        /**
         * Title, price and click handler are set on every bind, so a recycled view buys the
         * product now at its position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val product = mProducts[position]
            holder.itemView.findViewById<TextView>(R.id.card_iap_title)?.text = product.title
            holder.itemView.findViewById<TextView>(R.id.card_iap_price)?.text = product.price
            holder.itemView.setOnClickListener { purchase(product) }
        }

        override fun getItemCount(): Int = mProducts.size
    }

    override fun getLayout(): Int = R.layout.fragment_iap
}
