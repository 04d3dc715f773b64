/*
 * Tests in-app purchases against the billing client, with purchase signatures checked against a
 * public key. Each test generates an RSA key pair, puts its public half in the config's
 * Base64PublicKey and restores the old value afterwards, because mConfig is static and shared by
 * later tests. Products and pending purchases are queued on BillingClient before startServices,
 * each buy runs the flow and idles the looper, and TestEngine.calls filtered on nativePurchase and
 * nativeRestore gives the outcomes in order.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class GoogleIAPTest {
	private String mSavedKey;
	private KeyPair mKeys;

	@Before
	public void setKey() throws Exception {
		// A fresh pair for each test.
		mKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		mSavedKey = EngineActivity.mConfig.Base64PublicKey;
		EngineActivity.mConfig.Base64PublicKey = Base64.getEncoder().encodeToString(mKeys.getPublic().getEncoded());
	}

	@After
	public void restoreKey() {
		EngineActivity.mConfig.Base64PublicKey = mSavedKey;
	}

	/** Creates the purchase handler as the first renderer frame does, and lets it connect. */
	private static void startServices() {
		TestEngine.launch().get().initServices();
		ShadowLooper.idleMainLooper();
	}

	private static void buy(String sku) {
		EngineActivity.purchase(sku);
		ShadowLooper.idleMainLooper();
	}

	/** Adds the purchase that the next flow of sku returns, signed with key. */
	private static void addPurchase(String sku, String token, PrivateKey key) throws Exception {
		// The JSON is signed over its UTF-8 bytes with SHA1withRSA and the signature is passed
		// Base64 encoded, to be checked against Base64PublicKey.
		String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"quantity\":1}";
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(json.getBytes(StandardCharsets.UTF_8));
		BillingClient.addPurchase(json, Base64.getEncoder().encodeToString(signature.sign()));
	}

	@Test
	public void featureIsBoughtOwnedAndRestored() throws Exception {
		// The price is given in micros: 1990000 reads back as 1.99. The queued purchase does not
		// count as owned until a flow returns it.
		BillingClient.addProduct("remove_ads", 1990000, "EUR");
		addPurchase("remove_ads", "token-ads", mKeys.getPrivate());
		startServices();
		assertEquals(1.99f, EngineActivity.getIAPValue("remove_ads"), 0.0001f);
		assertEquals("EUR", EngineActivity.getCurrency());
		assertFalse(EngineActivity.isPurchased("remove_ads"));

		buy("remove_ads");
		assertTrue(EngineActivity.isPurchased("remove_ads"));
		assertEquals(Arrays.asList("nativePurchaseSucceeded(remove_ads, 1)"), TestEngine.calls("nativePurchase", "nativeRestore"));

		// Restoring reports the one owned purchase.
		EngineActivity.restorePurchases();
		ShadowLooper.idleMainLooper();
		assertTrue(TestEngine.calls("nativePurchase", "nativeRestore").contains("nativeRestoreSucceeded(1)"));
	}

	@Test
	public void onlyPaidCorrectlySignedPurchasesCount() throws Exception {
		BillingClient.addProduct("coins_small", 990000, "EUR");
		startServices();
		// The stand-in's own answer: the flow is cancelled. A product not in the catalogue never starts one.
		buy("coins_small");
		buy("gold_pack");
		// Signed with another key: refused.
		addPurchase("coins_small", "token-forged", KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
		buy("coins_small");
		// Correctly signed consumable: consumed, reported, not kept as owned.
		addPurchase("coins_small", "token-coins", mKeys.getPrivate());
		buy("coins_small");
		assertFalse(EngineActivity.isPurchased("coins_small"));
		// The failure codes follow the billing library's response codes: 1 for the cancelled flow,
		// 4 for the unknown product and 6 for the bad signature.
		assertEquals(Arrays.asList(
				"nativePurchaseFailed(coins_small, 1)",
				"nativePurchaseFailed(gold_pack, 4)",
				"nativePurchaseFailed(coins_small, 6)",
				"nativePurchaseSucceeded(coins_small, 1)"), TestEngine.calls("nativePurchase", "nativeRestore"));
	}

	@Test
	public void withoutKeyNothingCounts() throws Exception {
		BillingClient.addProduct("coins_small", 990000, "EUR");
		addPurchase("coins_small", "token-nokey", mKeys.getPrivate());
		// An empty key verifies nothing, so even a correctly signed purchase fails with code 6.
		EngineActivity.mConfig.Base64PublicKey = "";
		startServices();
		buy("coins_small");
		assertEquals(Arrays.asList("nativePurchaseFailed(coins_small, 6)"), TestEngine.calls("nativePurchase", "nativeRestore"));
	}
}
