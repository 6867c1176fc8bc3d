/*
 * Wraps Google Play Billing for subscriptions in one shared object that must be set up with init
 * before any other call, since the billing client is only created there. Once the connection
 * succeeds, it looks up the user's purchases and loads product details for the stored ids, keeping
 * the details in a cache that the price getters and launcherClient read. launcherClient stores
 * three callbacks, then opens the purchase screen. Results arrive in onPurchasesUpdated, which
 * sends each purchase to acknowledgePurchases, and that calls the stored callbacks and logs
 * analytics events.
 */
package com.dormenex.theme.changer.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.kochava.tracker.events.Event
import com.kochava.tracker.events.EventType

/**
 * Registered as the client's PurchasesUpdatedListener in init, so every purchase-flow result comes
 * back to this object.
 */
object MySubUtil : PurchasesUpdatedListener {

    private val TAG = "MySubUtil"

    /**
     * Main-thread handler, used only to delay reconnect attempts.
     */
    internal val mHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Set only by init; any method that touches it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBillingClient: BillingClient

    /**
     * True after a setup answers OK and false again after a disconnect; connect checks it together
     * with isReady.
     */
    var isBillingConnected = false

    /**
     * Set true when a query finds a PURCHASED subscription or when a purchased item goes through
     * acknowledgePurchases.
     */
    private var isSubscribeLaunched = false

    /**
     * Run by the disconnect handler after a delay to start a new connection.
     */
    private val reConnectTask = {
        connect()
    }

    /**
     * The three callbacks hold whatever the latest launcherClient call passed; each launch
     * replaces the earlier ones.
     */
    private var onCancel: (() -> Unit)? = null

    private var onAlready: (() -> Unit)? = null

    private var onSubscribed: (() -> Unit)? = null

    /**
     * Ids that processPurchases asks for, all as the SUBS product type.
     */
    private val productIdList by lazy { mutableListOf<String>() }

    /**
     * Empty until the first successful details query; each OK response replaces the whole list.
     */
    internal val productDetailList by lazy { mutableListOf<ProductDetails>() }

    fun init(context: Context, productIdList: List<String>) {
        // Clearing first means a second init replaces the ids instead of adding to them.
        this.productIdList.clear()
        this.productIdList.addAll(productIdList)
        mBillingClient = BillingClient
            .newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        connect()
    }

    internal fun connect() {
        // Skips startConnection when the client is already ready or flagged as connected, so
        // repeated calls do not open a second connection.
        if (!mBillingClient.isReady && !isBillingConnected) {
            mBillingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        isBillingConnected = true
                        // Both calls are async and their answers may arrive in either order.
                        queryPurchases()
                        processPurchases()
                    }
                }

                override fun onBillingServiceDisconnected() {
                    isBillingConnected = false
                    // Retries 3500 ms later; the flag is now false, so the guard in connect lets
                    // the retry through unless the client reports ready.
                    mHandler.postDelayed({
                        reConnectTask()
                    }, 3500)
                }
            })
        }
    }

    // Processing product data, get the product info from Google Play including price
    internal fun processPurchases() {
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        for (product in productIdList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(product)
                .setProductType(BillingClient.ProductType.SUBS)
                .build())
        }

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().apply {
            setProductList(productList)
        }.build()

        mBillingClient.queryProductDetailsAsync(
            queryProductDetailsParams,
            ProductDetailsResponseListener { billingResult, productDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Clear then addAll drops stale entries; on a non-OK response the previous
                    // list is kept.
                    productDetailList.clear()
                    productDetailList.addAll(productDetailsList)
                }
            }
        )
    }

    /**
     * Linear search that returns the first match, or null when details are not loaded yet or the
     * id is unknown.
     */
    private fun getProductDetails(productId: String): ProductDetails? {
        var pd: ProductDetails? = null
        for (productDetails in productDetailList) {
            if (productDetails.productId == productId) {
                pd = productDetails
                break
            }
        }
        return pd
    }

    fun getProductPrice(productId: String): String {
        val productDetails = getProductDetails(productId)
        val subscriptionOfferDetailsList = productDetails?.subscriptionOfferDetails
        if (subscriptionOfferDetailsList != null) {
            // Uses the first offer and the last pricing phase in its list.
            return subscriptionOfferDetailsList[0]
                .pricingPhases
                .pricingPhaseList
                .last()
                .formattedPrice
        }
        // Fallback prices while product details are not loaded
        return when (productId) {
            "sss" -> {
                "$129.9"
            }

            "kkk" -> "$169.9"

            else -> {
                "$129.9"
            }
        }
    }

    // 获取免费价格
    fun getFreePrice(productId: String): String {
        // Reads the second pricing phase of the first offer; if that offer has a single phase,
        // index 1 throws and the first phase is used instead.
        val productDetails = getProductDetails(productId)
        val subscriptionOfferDetailsList = productDetails?.subscriptionOfferDetails

        if (subscriptionOfferDetailsList != null) {
            return try {
                subscriptionOfferDetailsList[0]
                    .pricingPhases
                    .pricingPhaseList[1]
                    .formattedPrice
            } catch (e: Exception) {
                e.printStackTrace()
                subscriptionOfferDetailsList[0]
                    .pricingPhases
                    .pricingPhaseList
                    .first()
                    .formattedPrice
            }
        }

        // Reached when details are missing, so getProductPrice returns one of its fallback strings
        // here.
        val price = getProductPrice(productId)

        val currencyPrefix = let {
            // Finds the first digit; everything before it is the currency prefix, e.g. "$129.9"
            // gives "$".
            var index = 0
            for (i in price.indices) {
                if (Character.isDigit(price[i])) {
                    index = i
                    break
                }
            }
            price.subSequence(0, index)
        }

        val str = price.substring(currencyPrefix.length, price.length)
        // Removes thousands separators before parsing, e.g. "1,299.00" becomes 1299.0.
        val allprice = str.replace(",","").toDouble()

        val currencyUnit = 0.99

        return let {
            // Worked example: "$129.9" gives 129.9 / 139.99 * 0.99 ≈ 0.919, which is raised to
            // 0.99 and becomes "$0.99"; "$169.9" gives ≈ 1.2015, shown as "$1.20" (the decimal
            // mark follows the default locale).
            val finalPrice = if (currencyPrefix.contains("$")) {
                val p = allprice / 139.99 * currencyUnit
                if (p < 0.99) 0.99 else p
            } else {
                // Prefixes without "$" get no 0.99 minimum.
                allprice / 139.99 * currencyUnit
            }

            "$currencyPrefix${String.format("%.2f", finalPrice)}"
        }
    }

    fun launcherClient(
        activity: Activity,
        productId: String,
        onSubscribe: () -> Unit,
        onCancel: () -> Unit = {},
        onAlready: () -> Unit = {}
    ) {
        // The callbacks are stored before the flow starts so that onPurchasesUpdated and
        // acknowledgePurchases can reach them when the result arrives.
        onSubscribed = onSubscribe
        this.onCancel = onCancel
        this.onAlready = onAlready

        val productDetails = getProductDetails(productId)
        if (productDetails != null) {
            // Token of the first offer; when there are no offers it is null and no offer token is
            // set.
            val offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken
            val productDetailsParamsList = mutableListOf<BillingFlowParams.ProductDetailsParams>()
            productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder().apply {
                    setProductDetails(productDetails)
                    if (!offerToken.isNullOrBlank()) {
                        setOfferToken(offerToken)
                    }
                }.build()
            )

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
            // The outcome comes later through onPurchasesUpdated, not as a return value.
            mBillingClient.launchBillingFlow(activity, billingFlowParams)
        } else {
            // Product details are not in the cache yet (or the id is unknown), so the user sees a
            // toast and the cancel callback runs right away.
            Toast.makeText(activity, "Billing service did not connected.", Toast.LENGTH_SHORT).show()
            onCancel()
        }
    }

    internal fun queryPurchases() {
        // Only logs; the query is still sent.
        if (!mBillingClient.isReady) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready")
        }
        mBillingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
            PurchasesResponseListener { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Any PURCHASED subscription counts, whatever its product id.
                    isSubscribeLaunched = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                }
            }
        )
    }

    /**
     * Returns false when the client is not ready or a call throws; otherwise it returns
     * isSubscribed, which the listener sets from the query, matching any PURCHASED subscription
     * or, when productId is given, one whose products contain it.
     */
    fun hasSubscribed(productId: String? = null): Boolean {
        var isSubscribed = false
        try {
            if (!mBillingClient.isReady) {
                Log.e(TAG, "queryPurchases: BillingClient is not ready")
                return false
            }
            mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                PurchasesResponseListener { billingResult, purchases ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        isSubscribed = purchases.any {
                            it.purchaseState == Purchase.PurchaseState.PURCHASED &&
                                (productId == null || it.products.contains(productId))
                        }
                    }
                }
            )
        } catch (e: Exception) {
            isSubscribed = false
        }
        return isSubscribed
    }

    /**
     * Same matching rule as hasSubscribed, but the answer goes to onResult: false when the client
     * is not ready or a call throws, otherwise the listener's result.
     */
    fun hasSubscribedNew(productId: String? = null, onResult: (Boolean) -> Unit) {
        try {
            if (!mBillingClient.isReady) {
                Log.e(TAG, "queryPurchases: BillingClient is not ready")
                onResult(false)
                return
            }
            val listener = PurchasesResponseListener { billingResult, purchases ->
                onResult(
                    billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                        purchases.any {
                            it.purchaseState == Purchase.PurchaseState.PURCHASED &&
                                (productId == null || it.products.contains(productId))
                        }
                )
            }
            mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                listener
            )
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
            onResult(false)
        }
    }

    /**
     * OK with purchases acknowledges each one; USER_CANCELED calls the stored cancel callback;
     * other codes, and OK with a null or empty list, do nothing here.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
            for (purchase in purchases) {
                acknowledgePurchases(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e(TAG, "User has cancelled")
            onCancel?.invoke()
        }
    }

    internal fun acknowledgePurchases(purchase: Purchase?) {
        // Only purchases in the PURCHASED state are handled; pending ones pass through untouched.
        if (purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // Once the acknowledgement answers OK, the flag is set, onSubscribed runs and an
                // event is logged.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, object : AcknowledgePurchaseResponseListener {
                        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                isSubscribeLaunched = true
                                onSubscribed?.invoke()
                                if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                                    logSubscribeEvent(purchase, true)
                                } else {
                                    logSubscribeEvent(purchase, false)
                                }
                            }
                        }
                    })
            } else {
                // Already acknowledged, so onAlready runs instead of onSubscribed.
                onAlready?.invoke()
            }
            // Set for every PURCHASED purchase without waiting for the acknowledgement answer.
            isSubscribeLaunched = true
        }
    }

    fun terminateBillingConnection() {
        Log.i(TAG, "Terminating connection")
        // After this the client is no longer ready, so hasSubscribedNew reports false until init
        // builds a new client.
        mBillingClient.endConnection()
    }

    /**
     * Always sends a SUBSCRIBE event in USD with the purchase JSON and signature as the receipt,
     * priced 0.0 when free is true and 129.9 otherwise.
     */
    fun logSubscribeEvent(purchase: Purchase, free: Boolean) {
        Event.buildWithEventType(EventType.SUBSCRIBE)
            .setPrice(if (free) 0.0 else 129.9)
            .setCurrency("usd")
            .setName("Magic Icon")
            .setGooglePlayReceipt(purchase.originalJson, purchase.signature)
            .send()

        // A free subscribe also sends a PURCHASE event priced at 129.9.
        if (free) {
            Event.buildWithEventType(EventType.PURCHASE)
                .setPrice(129.9)
                .setCurrency("usd")
                .setName("Magic Icon")
                .setGooglePlayReceipt(purchase.originalJson, purchase.signature)
                .send()
        }
    }

}
