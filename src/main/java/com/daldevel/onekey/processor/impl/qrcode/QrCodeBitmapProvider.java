/*
 * Supplies QR code bitmaps that encode a fixed share URL with the given address appended as a
 * query parameter. The two methods build the same URL and differ only in edge length, which is
 * converted from dp to pixels through the context held by AppContextHolder.
 */
package com.daldevel.onekey.processor.impl.qrcode;

import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.common.ui.util.DisplayUtils;
import com.daldevel.onekey.processor.AppContextHolder;
import com.daldevel.onekey.processor.api.share.qrcode.QrBitmapProvider;

/**
 * 创建二维码图片提供者
 */
public final class QrCodeBitmapProvider implements QrBitmapProvider {
    private static final String SHS_URL = "http://share.example/shs.php";
    private static final String CM_URL = "http://share.example/cm.php";

    @Override
    public final Bitmap createLargeQrCode(String address, String type) {
        // At screen density 3.0, 225 dp gives a 675 px square bitmap, encoded synchronously on the
        // calling thread.
        return QRCodeEncoder.syncEncodeQRCode(SHS_URL + "?address=" + address, DisplayUtils.dp2px(AppContextHolder.getInstance().getContext(), 225.0F));
    }

    @Override
    public Bitmap createSmallQrCode(String address, String type) {
        // At screen density 3.0, 120 dp gives a 360 px square.
        return QRCodeEncoder.syncEncodeQRCode(SHS_URL + "?address=" + address, DisplayUtils.dp2px(AppContextHolder.getInstance().getContext(), 120.0F));
    }
}
