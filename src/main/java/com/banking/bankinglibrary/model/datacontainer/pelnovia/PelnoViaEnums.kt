package com.banking.bankinglibrary.model.datacontainer.pelnovia

/** Whether a mobile cash account may be used. */
enum class PelnoViaAccountStatus { ENABLED, DISABLED }

/** Whether a mobile cash customer may use the service. */
enum class PelnoViaCustomerStatus { ENABLED, DISABLED }

/** What a mobile cash order is for. */
enum class PelnoViaOrderType { WITHDRAWAL }

/** The state of a mobile cash order. */
enum class PelnoViaOrderStatus { OPEN, COMPLETED, CANCELLED, EXPIRED }

/** How the order's access code is used at the ATM. */
enum class PelnoViaAccessCodeType { NUMERIC, QR }

/** Why a mobile cash record was not found. */
enum class PelnoViaErrorCode { CUSTOMER_NOT_FOUND, ACCOUNT_NOT_FOUND, UNKNOWN_NOT_FOUND }
