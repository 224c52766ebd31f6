package co.belvirex.app.models.checkout

class ShippingRate
