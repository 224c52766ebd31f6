// STAND-IN for CreditCardEntry's card (com.devmarvel.creditcardentry.library, not served): the card the
// entry form gives, with its expiry read from "MM/YY" and its type told from the number (CardType).
package com.devmarvel.creditcardentry.library;

public class CreditCard {
    private final String cardNumber;
    private final String securityCode;
    private final String expDate;
    private final CardType cardType;

    public CreditCard(String cardNumber, String securityCode, String expDate) {
        this.cardNumber = cardNumber;
        this.securityCode = securityCode;
        this.expDate = expDate;
        this.cardType = CardType.Companion.fromNumber(cardNumber);
    }

    public String getCardNumber() { return cardNumber; }

    public String getSecurityCode() { return securityCode; }

    public CardType getCardType() { return cardType; }

    /** The month, or null when the date does not read. */
    public Integer getExpMonth() { return part(0); }

    /** The year in full ("27" gives 2027), or null when the date does not read. */
    public Integer getExpYear() {
        Integer year = part(1);
        return year == null || year >= 100 ? year : 2000 + year;
    }

    private Integer part(int index) {
        String[] parts = expDate == null ? new String[0] : expDate.split("/");
        try {
            return parts.length == 2 ? Integer.valueOf(parts[index].trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
