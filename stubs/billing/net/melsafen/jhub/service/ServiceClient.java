/*
 * One synchronized, process-wide instance keeps articles, accounts, sign-in tickets and factors in
 * maps, so they outlive a single facade screen. getContent gives each new sku the next article id,
 * starting at 1, and always marks it unpaid. getAccount normalises the number, makes the account
 * on first use and sends a new five-digit code, 10000 to 99999, by broadcast and log. signIn
 * accepts that code once and returns a UUID ticket, and createFactor needs that ticket and a known
 * article and numbers factors from 1. purchase checks that the factor belongs to the ticket's
 * account, then always fails with 253.
 */
package net.melsafen.jhub.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.jstore.activity.InAppFacadeActivity;
import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.json.SonBought;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonFactor;
import net.melsafen.jhub.json.SonPaymentMethods;
import net.melsafen.jhub.json.SonSignIn;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.util.CommonUtil;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the payment SDK's client of its billing server (net.melsafen.jhub.service.ServiceClient).
 * Neither that server nor an operator or bank to charge can be had, so this client keeps the
 * server's accounts, sign-in tickets, articles and factors itself, in memory, and takes no money:
 * content is never paid and a purchase fails with ERROR_BILLING_UNAVAILABLE. Every call answers
 * a non-null result; a non-zero error code marks a failure.
 */
public class ServiceClient {

    public static final int ERROR_MSISDN_NOT_DETECTED = 1;
    public static final int ERROR_WRONG_CODE = 2;
    public static final int ERROR_NOT_SIGNED_IN = 3;
    public static final int ERROR_UNKNOWN_FACTOR = 4;
    public static final int ERROR_INVALID_MOBILE = 5;
    public static final int ERROR_BILLING_UNAVAILABLE = 253;
    public static final int ERROR_INVALID_SKU = 254;

    private static final List<String> PRODUCT_TYPES = Arrays.asList("InApp", "Subscription_Day",
            "Subscription_Week", "Subscription_Month", "Subscription_Year", "Subscription_Month_DayPay");

    private static ServiceClient instance;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> articles = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tickets = new HashMap<>();
    private final Map<Long, Account> factors = new HashMap<>();
    private long lastFactorId;

    private static class Account {
        String msisdn;
        String userName;
        String pendingCode;
    }

    public static synchronized ServiceClient getInstance() {
        if (instance == null)
            instance = new ServiceClient();
        return instance;
    }

    public synchronized SonContent getContent(String ticket, String sku, String productType,
            String packageName, Integer delayPayment) {
        if (sku == null || sku.trim().isEmpty())
            return new SonContent().fail(ERROR_INVALID_SKU, null);
        Long articleId = articles.get(sku);
        if (articleId == null) {
            articleId = (long) articles.size() + 1;
            articles.put(sku, articleId);
        }
        SonContent content = new SonContent();
        content.articleId = articleId;
        // nothing can be paid here, whoever asks (ticket)
        content.paid = Boolean.FALSE;
        content.type = PRODUCT_TYPES.contains(productType) ? productType : "InApp";
        content.title = sku;
        content.producerTitle = appLabel(packageName);
        return content;
    }

    public synchronized SonPaymentMethods getPaymentMethods(Long articleId) {
        SonPaymentMethods result = new SonPaymentMethods();
        if (!articles.containsValue(articleId))
            return result.fail(ERROR_INVALID_SKU, null);
        result.methods = Arrays.asList("MTN", "IPG");
        return result;
    }

    /** The signed-in account's number; this server cannot tell an MTN SIM, so it is never verified. */
    public synchronized SonSignUp getSignUpInfo(String ticket) {
        SonSignUp result = new SonSignUp();
        Account account = tickets.get(ticket);
        result.mtnNum = account != null ? account.msisdn : null;
        result.mtnVerify = Boolean.FALSE;
        return result;
    }

    /** No operator network here to read the caller's number from. */
    public SonSuccess detectMsisdn() {
        return new SonSuccess().fail(ERROR_MSISDN_NOT_DETECTED, null);
    }

    /** The account of a number (made on first use) and a new code sent to it. */
    public synchronized SonAccount getAccount(String tell) {
        SonAccount result = new SonAccount();
        String msisdn = CommonUtil.toNationalMobile(tell);
        if (msisdn == null)
            return result.fail(ERROR_INVALID_MOBILE, null);
        Account account = accounts.get(msisdn);
        if (account == null) {
            account = new Account();
            account.msisdn = msisdn;
            account.userName = "user" + (accounts.size() + 1);
            accounts.put(msisdn, account);
        }
        account.pendingCode = String.valueOf(10000 + random.nextInt(90000));
        sendCode(account);
        result.userName = account.userName;
        return result;
    }

    public synchronized SonSignIn signIn(String tell, String userName, String verifyCode) {
        SonSignIn result = new SonSignIn();
        Account account = accounts.get(CommonUtil.toNationalMobile(tell));
        if (account == null || !account.userName.equals(userName) || account.pendingCode == null
                || !account.pendingCode.equals(verifyCode))
            return result.fail(ERROR_WRONG_CODE, null);
        account.pendingCode = null;
        result.ticket = UUID.randomUUID().toString();
        tickets.put(result.ticket, account);
        return result;
    }

    public synchronized SonFactor createFactor(String ticket, Long articleId, String kind,
            String paymentMethod, String developerPayload, Integer delayPayment) {
        SonFactor result = new SonFactor();
        Account account = tickets.get(ticket);
        if (account == null)
            return result.fail(ERROR_NOT_SIGNED_IN, null);
        if (!articles.containsValue(articleId))
            return result.fail(ERROR_INVALID_SKU, null);
        result.factorId = ++lastFactorId;
        factors.put(result.factorId, account);
        return result;
    }

    /** A factor of the signed-in account is found, but there is no operator here to charge it. */
    public synchronized SonBought purchase(String ticket, Long factorId, String kind, String trackerId) {
        SonBought result = new SonBought();
        Account account = factors.get(factorId);
        if (account == null || account != tickets.get(ticket))
            return result.fail(ERROR_UNKNOWN_FACTOR, null);
        return result.fail(ERROR_BILLING_UNAVAILABLE, null);
    }

    /**
     * Stands in for the code SMS and the SMS retriever that reads it: the code goes, as that
     * retriever's re-broadcast would, to the facade's receiver, and to the log.
     */
    private void sendCode(Account account) {
        Log.i(CharkhoneSdkApp.TAG, "verify code for " + account.msisdn + ": " + account.pendingCode);
        Context context = CharkhoneSdkApp.getContext();
        if (context != null)
            context.sendBroadcast(new Intent(InAppFacadeActivity.getSmsAction())
                    .setPackage(context.getPackageName())
                    .putExtra("verifyCode", account.pendingCode));
    }

    private String appLabel(String packageName) {
        Context context = CharkhoneSdkApp.getContext();
        if (packageName == null || context == null)
            return packageName;
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
