package com.daldevel.onekey.processor.api.share.qrcode;

import android.graphics.Bitmap;

/**
 * 二维码图片提供者
 */
public interface QrBitmapProvider {

    Bitmap createLargeQrCode(String address, String type);

    Bitmap createSmallQrCode(String address, String type);
}
