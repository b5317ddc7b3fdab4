package com.banking.bankinglibrary.qrcode;

/**
 * Failures of QR code scanning.
 */
public enum QRCodeErrorEnum {
    CAMERA_ERROR
}
