/*
 * Loads the purchasable product ids from a platform-specific endpoint and checks them against the
 * device's store. setup fills in the endpoint URL and calls downloadAvailableItems, whose feed
 * callback hands the text to parseAvailableItems. That method parses the text with
 * getAvailableItemParser, keeps the result for getAvailableProducts and passes the flat id list to
 * verifyProducts. verifyProducts splits long lists into batches on mProcessStack and queries each
 * batch in turn through the Amazon or Google billing manager. Each callback stores matched
 * products in mProductMap, then pops the next batch or calls the saved listener's complete().
 * Because the chain is asynchronous, a second run started before the first finishes shares the
 * same stack, map and listener.
 */
package com.sollario.container.manager.payments

import android.content.Context
import android.text.TextUtils
import com.sollario.container.R
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.subscriptionsdk.PS_BillingManager
import com.sollario.subscriptionsdk.amazon.PS_AmazonBillingManager
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.Listeners
import java.util.Stack

/**
 * mBillingManager is expected to be a PS_AmazonBillingManager or a PS_GoogleBillingManager. Any
 * other value, including null, fails the Google cast and lands in the calling method's catch
 * block.
 */
open class ProductsHelper(protected open val mContext: Context, protected open val mReaderManager: IReaderManager, protected open val mBillingManager: PS_BillingManager?) : IProductsHelper {

    /**
     * Null until setup succeeds. While it is null, downloadAvailableItems does nothing and never
     * calls its listener.
     */
    protected open var mUrlsIapProductsList: String? = null
    /**
     * Saved by the public verifyProducts so that the last batch's callback can signal completion
     * after several asynchronous hops.
     */
    protected open var mProductsListener: Listeners.CompleteFailedListener? = null

    // Product Response
    open var mProductMap: HashMap<String, SKUHolder> = HashMap()

    // Pagination
    protected open var mProcessStack: Stack<ArrayList<String>>? = null

    /**
     * Set before verification starts, so getAvailableProducts returns it even if the store queries
     * later fail.
     */
    protected open var mProductResponse: ProductEndpointResponse? = null
    /**
     * The batch currently sent to the store. removeBrokenSkus edits this same list.
     */
    protected open var mCurrentProcessList: ArrayList<String>? = null

    /**
     * {{BUNDLEID}} is replaced with the package name, and {{PLATFORM}} with "android" when
     * DeviceUtils.isGoogle() is true, otherwise "kindle". A failure here is reported and calls
     * failed(), and download failures reach the same listener later.
     */
    override fun setup(listener: Listeners.CompleteFailedListener?) {
        try {
            mUrlsIapProductsList = mContext.getString(R.string.urls_products_platformEndpoint)
                .replace("{{BUNDLEID}}", mContext.packageName)
                .replace("{{PLATFORM}}", if (DeviceUtils.isGoogle()) "android" else "kindle")

            downloadAvailableItems(listener)

        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))

            listener?.failed()
        }
    }

    override fun verifyProducts(productIds: ArrayList<String>, productsDone: Listeners.CompleteFailedListener?) {
        try {
            mProductsListener = productsDone

            // Lists of 20 or more ids are split into batches of at most 20. Shorter lists are sent
            // as one batch, and mProcessStack is left as it is.
            if (productIds.size > 19) {
                mProcessStack = Stack()

                var thisList = ArrayList<String>()
                // Pushing the ids onto a Stack and popping them reverses their order, so each
                // batch takes ids from the end of the input first.
                val workingArray = Stack<String>()
                workingArray.addAll(productIds)

                while (!workingArray.empty()) {
                    val popped = workingArray.pop()
                    thisList.add(popped)
                    // A batch is sealed once it reaches 20 items. Example: 45 ids give two full
                    // batches and a leftover of 5. For exactly 40 ids, the leftover pushed below
                    // is empty.
                    if (thisList.size > 19) {
                        thisList.trimToSize()
                        mProcessStack?.add(thisList)
                        thisList = ArrayList()
                    }
                }

                thisList.trimToSize()
                mProcessStack?.add(thisList)

                // The leftover batch was pushed last, so it is popped and queried first. The other
                // batches are popped one at a time from the store callbacks.
                verifyProducts(mProcessStack?.pop())

            } else {
                verifyProducts(productIds)
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
        }
    }

    /**
     * Products with a null sku are skipped, and a repeated sku replaces the earlier holder. The
     * key is the sku as the store returns it, not the requested id.
     */
    protected open fun addToProductMap(product: SKUHolder) {
        try {
            product.sku?.let { sku -> mProductMap[sku] = product }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
        }
    }

    /**
     * A null list does nothing, so no callback fires and the listener is never told. An exception
     * while starting the query, including the cast when mBillingManager is neither store type, is
     * reported and ends the run with complete() rather than failed().
     */
    protected open fun verifyProducts(productIds: ArrayList<String>?) {
        try {
            mCurrentProcessList = productIds

            mCurrentProcessList?.let {
                if (mBillingManager is PS_AmazonBillingManager) {
                    (mBillingManager as PS_AmazonBillingManager).getSkuProductList(it) { products ->
                        try {
                            // A product counts as found when its sku equals any requested id
                            // ignoring case. For example, sku "Gold" matches the request "gold".
                            val tempCopy = ArrayList(it)

                            for (thisProduct in products.values) {
                                var found = false
                                for (requestedId in tempCopy) {
                                    if (thisProduct.sku.equals(requestedId, true))
                                        found = true
                                }

                                if (found)
                                    addToProductMap(SKUHolder(thisProduct))
                            }

                            // A null stack counts as empty here, so a single unbatched request
                            // goes straight to complete(). An exception in this callback is
                            // reported, but the remaining batches are not queried and the listener
                            // is not called.
                            if (mProcessStack?.isEmpty() == false) {
                                verifyProducts(mProcessStack?.pop())
                            } else {
                                mProductsListener?.complete()
                            }

                        } catch (throwable: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
                        }
                    }

                } else {
                    (mBillingManager as PS_GoogleBillingManager).googlePurchaseHelper.queryProducts(
                        it
                    ) {results, products ->
                        try {
                            // Products are recorded only when results is 0. Any other value skips
                            // straight to the next batch or to completion.
                            if (results == 0) {
                                if (productIds != null && products.size != productIds.size) {
                                    // Issue related to no found products so manually iterate over both product ids and skus
                                }

                                if (!products.isNullOrEmpty()) {
                                    val tempCopy = ArrayList(it)

                                    for (thisProduct in products) {
                                        var found = false
                                        for (requestedId in tempCopy) {
                                            if (thisProduct.sku.equals(
                                                    requestedId,
                                                    true
                                                )
                                            )
                                                found = true
                                        }

                                        if (found)
                                            addToProductMap(SKUHolder(thisProduct))
                                    }
                                }
                            }

                            if (mProcessStack?.isEmpty() == false) {
                                verifyProducts(mProcessStack?.pop())
                            } else {
                                mProductsListener?.complete()
                            }

                        } catch (throwable: Throwable) {
                            ReaderManager.reportError(
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    javaClass.simpleName,
                                    throwable
                                )
                            )
                        }
                    }
                }
            }

        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))

            mProductsListener?.complete()
        }
    }

    /**
     * Ids are removed from mCurrentProcessList ignoring case, but mProductMap keys are removed by
     * exact match. So a broken "ABC" drops "abc" from the batch yet leaves a map entry keyed
     * "abc". Nothing at all is removed while mCurrentProcessList is null.
     */
    protected open fun removeBrokenSkus(brokenSkus: ArrayList<String>) {
        try {
            if (mCurrentProcessList != null) {
                if (mCurrentProcessList!!.size > 0) {
                    val removeList = ArrayList<String>()
                    for (thisSkippedId in brokenSkus) {
                        for (thisId in mCurrentProcessList!!) {
                            if (thisId.equals(thisSkippedId, true))
                                removeList.add(thisId)
                        }
                    }

                    mCurrentProcessList?.removeAll(removeList.toSet())
                }

                for (thisBrokenSku in brokenSkus) {
                    mProductMap.remove(thisBrokenSku)
                }
            }

        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
        }
    }

    /**
     * An Amazon manager always ends in listener.failed() through the catch below. Errors here are
     * printed rather than sent to reportError.
     */
    override fun verifyPurchases(context: Context?, listener: Listeners.CompleteFailedListener?) {
        try {
            if (mBillingManager is PS_AmazonBillingManager) {
                throw Exception("Checking existing Amazon purchases is not supported")
            } else {
                (mBillingManager as PS_GoogleBillingManager).googlePurchaseHelper.updateSubscriptions(listener)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()

            listener?.failed()
        }
    }

    override fun downloadAvailableItems(listener: Listeners.CompleteFailedListener?) {
        try {
            // Each delivered feed goes through parseAvailableItems. A content-manager failure is
            // passed on as failed() without reporting its ContentException.
            mUrlsIapProductsList?.let { url ->
                mReaderManager.contentManager.getFeed(url, object : IContentManager.IContentListener<Feed> {
                    override fun deliverContent(content: Feed?) {
                        try {
                            parseAvailableItems(content, listener)
                        } catch (throwable: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))

                            listener?.failed()
                        }
                    }

                    override fun failed(ex: ContentException?) {
                        listener?.failed()
                    }
                })
            }

        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))

            listener?.failed()
        }
    }

    /**
     * Nothing is signalled when the content, its text or the parse result is null, or when the
     * text is empty. A response without flatIdList completes at once. Otherwise a copy of the ids
     * starts verification, and verifyProducts signals the listener from then on.
     */
    override fun parseAvailableItems(content: Feed?, listener: Listeners.CompleteFailedListener?) {
        content?.let {
            try {
                it.content?.let {
                    if (!TextUtils.isEmpty(it)) {
                        mProductResponse = mReaderManager.parserManager?.parse(getAvailableItemParser(), it, null)

                        mProductResponse?.let {
                            if (it.flatIdList != null) {
                                val workList = ArrayList<String>()
                                workList.addAll(it.flatIdList!!)

                                verifyProducts(workList, listener)
                            } else {
                                listener?.complete()
                            }
                        }
                    }
                }
            } catch (throwable: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))

                listener?.failed()
            }
        }
    }

    /**
     * Open so that a subclass can supply a different parser for the same response type.
     */
    override fun getAvailableItemParser(): BasicParser<ProductEndpointResponse> {
        return ProductResponseParser()
    }

    override fun getAvailableProducts(): ProductEndpointResponse? {
        return mProductResponse
    }
}
