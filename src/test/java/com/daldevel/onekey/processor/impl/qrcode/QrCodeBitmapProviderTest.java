/*
 * Decodes the QR codes made by QrCodeBitmapProvider with ZXing and checks their size and text: the
 * large code is 225 dp square, the small one 120 dp, and both must encode the share URL with the
 * address appended as its query parameter.
 */
package com.daldevel.onekey.processor.impl.qrcode;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.common.ui.util.DisplayUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QrCodeBitmapProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String decode(Bitmap bitmap) throws Exception {
        // Pixels are read row by row as ARGB ints, with the stride equal to the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer thresholds the luminance; QRCodeReader throws when it finds no code,
        // which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static void assertQr(Bitmap bitmap, int side, String address) throws Exception {
        assertEquals(side, bitmap.getWidth());
        assertEquals(side, bitmap.getHeight());
        assertEquals("http://share.example/shs.php?address=" + address, decode(bitmap));
    }

    @Test
    public void largeAndSmallCodesCarryTheShareLinkOfTheAddress() throws Exception {
        QrCodeBitmapProvider provider = new QrCodeBitmapProvider();
        int large = DisplayUtils.dp2px(context, 225f);
        int small = DisplayUtils.dp2px(context, 120f);
        // The address with a colon and port must appear unescaped, since assertQr builds the
        // expected text by plain concatenation.
        for (String address : new String[]{"phone-a:8080", "phone-b"}) {
            assertQr(provider.createLargeQrCode(address, "wifi"), large, address);
            assertQr(provider.createSmallQrCode(address, "wifi"), small, address);
        }
    }
}
