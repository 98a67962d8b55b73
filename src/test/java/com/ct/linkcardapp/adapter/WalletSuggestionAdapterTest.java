/*
 * Checks that the wallet suggestion adapter's filter keeps only the wallets whose names match the
 * typed text, even when one wallet in its list has no name.
 */
package com.ct.linkcardapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ct.linkcardapp.Util.WalletData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WalletSuggestionAdapterTest {

    @Test
    public void typingSuggestsTheMatchingWalletsBesideOneWithoutName() throws Exception {
        // Gson leaves name null for the empty object, so the filter must cope with a wallet whose
        // name is null.
        WalletData[] wallets = new Gson().fromJson("[{}, {name:'Clients'}, {name:'Suppliers'}]", WalletData[].class);
        WalletSuggestionAdapter adapter = new WalletSuggestionAdapter(RuntimeEnvironment.getApplication(), 0, Arrays.asList(wallets));
        adapter.getFilter().filter("Cli");
        // Filter work runs off the main thread and its results are published through the main
        // looper, so the loop sleeps and idles that looper until one item is left, giving up after
        // 500 rounds of 10 ms.
        for (int i = 0; i < 500 && adapter.getCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Clients", adapter.getItem(0).getName());
        assertEquals(1, adapter.getCount());
    }
}
