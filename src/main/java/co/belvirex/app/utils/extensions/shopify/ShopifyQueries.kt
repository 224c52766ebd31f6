/*
 * Builds Shopify Storefront GraphQL selection sets as extension functions on the buy3 SDK query
 * builders, each adding fields to its receiver and returning a builder so calls can be chained
 * inside other builders' lambdas. Product queries start at fragmentForProduct and then go through
 * variants, options, images and metafields. Checkout, payment, customer, collection, shop and
 * order fragments reuse small leaf fragments such as fragmentForMoney and fragmentForAddress.
 * Several fragments read global state from BelvirexConfiguration, ShopifyStoreRepository,
 * PromoEngineRepository and MetafieldRepository while the query is being built, so the shape of
 * each query depends on that state being loaded before any fragment runs.
 */
package co.belvirex.app.utils.extensions.shopify

import co.belvirex.app.utils.pokos.Metafield
import co.belvirex.app.utils.repositories.metafield.MetafieldRepository
import co.belvirex.app.utils.repositories.promoengine.PromoEngineRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.utilities.extensions.kotlin.orFalse
import com.shopify.buy3.Storefront

/**
 * Entry point for product selections. When PromoEngineRepository.queryCollectionsWithProducts is
 * true, the product's collection handles are added on top of the standard fields. Any other value
 * falls to the else branch and selects the standard fields only.
 */
fun Storefront.ProductQuery.fragmentForProduct(
    requiredMetafields: List<Metafield>? = null
): Storefront.ProductQuery {
    return when (PromoEngineRepository.queryCollectionsWithProducts) {
        true -> fragmentForStandardProductWithCollections(requiredMetafields)
        else -> fragmentForStandardProduct(requiredMetafields)
    }
}

fun Storefront.ProductQuery.fragmentForStandardProduct(
    requiredMetafields: List<Metafield>? = null
): Storefront.ProductQuery {

    // Collects the metafields for this product. When ShopifyStoreRepository.isDressBarn() is true,
    // four sister-product metafields come first and are followed by the caller's list. Otherwise
    // only the caller's list is used. A null list adds nothing, and duplicates are not removed.
    val metafields = mutableListOf<Metafield>()
    if (ShopifyStoreRepository.isDressBarn()) {
        metafields.addAll(
            listOf(
                Metafield.SisterProductSizeMetafield,
                Metafield.SisterProductPlusMetafield,
                Metafield.SisterProductMissesMetafield,
                Metafield.SisterProductPetiteMetafield
            )
        )
        requiredMetafields?.let { metafields.addAll(requiredMetafields) }
    } else {
        metafields.addAll(requiredMetafields ?: emptyList())
    }

    return this
        .title()
        .handle()
        .tags()
        .vendor()
        .productType()
        .availableForSale()
        .onlineStoreUrl()
        .options { it.fragmentForProductOption() }
        .descriptionHtml()
        .variants(
            {
                // Variants are capped at 250. The pageInfo.hasNextPage selected in
                // fragmentForStandardVariant shows whether more exist beyond that cap.
                it.first(250)
            },
            {
                it.fragmentForStandardVariant()
            }
        )
        .images(
            {
                // The image cap comes from the theme options. If themeOptions is null or
                // maximumProductImages is null, the cap falls back to 100.
                it.first(BelvirexConfiguration.themeOptions?.maximumProductImages ?: 100)
            },
            {
                it.fragmentForStandardProductImage()
            }
        )
        .fragmentForProductMetafield(metafields)
}

/**
 * Selects up to 20 media items through fragmentForMedia. The standard product fragment does not
 * include media, so callers must add this fragment themselves when they need it.
 */
fun Storefront.ProductQuery.fragmentForExtendedProduct(): Storefront.ProductQuery {
    return this.media(
        { it.first(20) },
        {
            it.fragmentForMedia()
        }
    )
}

fun Storefront.ProductQuery.fragmentForStandardProductWithCollections(
    requiredMetafields: List<Metafield>? = null
): Storefront.ProductQuery {
    // Adds up to 100 collections to the standard fragment and reads only each collection's handle.
    return this.fragmentForStandardProduct(requiredMetafields).collections(
        {
            it.first(100)
        },
        {
            it.edges {
                it.node {
                    it.handle()
                }
            }
        }
    )
}

fun Storefront.ProductOptionQuery.fragmentForProductOption(): Storefront.ProductOptionQuery {
    return this
        .name()
        .values()
}

/**
 * Appends MetafieldRepository.globalMetafieldsRequired after the given list, so global metafields
 * are always requested. If both lists are empty, the builder is returned unchanged.
 */
fun Storefront.ProductQuery.fragmentForProductMetafield(requiredMetafields: List<Metafield>?): Storefront.ProductQuery {
    val metafields = mutableListOf<Metafield>()
    requiredMetafields?.let { metafields.addAll(requiredMetafields) }
    metafields.addAll(MetafieldRepository.globalMetafieldsRequired)

    if (metafields.isEmpty()) {
        return this
    }

    // Each metafield is selected under its own alias. GraphQL does not allow the same response key
    // to repeat with different arguments. For example, two metafields with aliases a and b become
    // two metafield(namespace, key) selections whose results are read back under a and b.
    for (index in metafields.indices) {
        this.withAlias(metafields[index].alias).metafield(
            metafields[index].namespace,
            metafields[index].key
        ) {
            it.key()
            it.value()
        }
    }
    return this
}

fun Storefront.ProductQuery.fragmentForProductPriceRanges(): Storefront.ProductQuery {
    return this.apply {
        // Price ranges are added only when the shopify priceRanges setting is enabled. orFalse
        // turns a null anywhere in the settings chain into false, so no ranges are selected in
        // that case.
        if (BelvirexConfiguration.settings?.settingConfig?.shopify?.priceRanges?.enabled.orFalse()) {
            this.compareAtPriceRange {
                it.fragmentForProductPriceRangeQuery()
            }
            this.priceRange {
                it.fragmentForProductPriceRangeQuery()
            }
        }
    }
}

/**
 * Only the amount is read for the minimum and maximum variant prices. No currency code is selected
 * here, unlike fragmentForMoney.
 */
fun Storefront.ProductPriceRangeQuery.fragmentForProductPriceRangeQuery(): Storefront.ProductPriceRangeQuery {
    return this.minVariantPrice {
        it.amount()
    }.maxVariantPrice {
        it.amount()
    }
}

/**
 * Selects images with the same theme cap as the standard fragment, plus the requiresSellingPlan
 * flag. It also takes up to 10 selling plan groups, and each group lists up to 10 plans through
 * fragmentForSellingPlanGroup.
 */
fun Storefront.ProductQuery.fragmentForProductWithSellingPlan(): Storefront.ProductQuery {
    return this.images(
        {
            it.first(BelvirexConfiguration.themeOptions?.maximumProductImages ?: 100)
        },
        {
            it.fragmentForStandardProductImage()
        }
    ).requiresSellingPlan().sellingPlanGroups(
        {
            // The argument builder is reached through a safe call here, while the other fragments
            // call first() on it directly.
            it?.first(10)
        },
        {
            it.fragmentForStandardSellingPlanGroups()
        }
    )
}

fun Storefront.SellingPlanGroupConnectionQuery.fragmentForStandardSellingPlanGroups(): Storefront.SellingPlanGroupConnectionQuery {
    return this.edges {
        it.node {
            it.fragmentForSellingPlanGroup()
        }
    }
}

fun Storefront.SellingPlanGroupQuery.fragmentForSellingPlanGroup(): Storefront.SellingPlanGroupQuery {
    return this.sellingPlans(
        {
            it.first(10)
        },
        {
            it.edges {
                it.node {
                    it.fragmentForSellingPlan()
                }
            }
        }
    )
}

fun Storefront.SellingPlanQuery.fragmentForSellingPlan(): Storefront.SellingPlanQuery {
    // Each plan returns its id and name along with its price adjustments. The adjustment values
    // are resolved by type in fragmentForPriceAdjustmentValue.
    return this.id().name().priceAdjustments {
        it.fragmentForPriceAdjustment()
    }
}

fun Storefront.SellingPlanPriceAdjustmentQuery.fragmentForPriceAdjustment(): Storefront.SellingPlanPriceAdjustmentQuery {
    return this.adjustmentValue {
        it.fragmentForPriceAdjustmentValue()
    }
}

/**
 * The adjustment value has one of three concrete types, so each is selected through an inline
 * fragment. A fixed amount returns the amount and currency, a fixed price returns the price, and a
 * percentage returns the percentage. Only the branch matching the returned type gets filled in the
 * response.
 */
fun Storefront.SellingPlanPriceAdjustmentValueQuery.fragmentForPriceAdjustmentValue(): Storefront.SellingPlanPriceAdjustmentValueQuery {
    return this.onSellingPlanFixedAmountPriceAdjustment {
        it.adjustmentAmount {
            it.amount().currencyCode()
        }
    }.onSellingPlanFixedPriceAdjustment { fixedPriceAdjustmentQuery ->
        fixedPriceAdjustmentQuery.price {
            it.amount().currencyCode()
        }
    }
    .onSellingPlanPercentagePriceAdjustment { it.adjustmentPercentage() }
}

/**
 * Selects hasNextPage and a cursor for each edge, so a caller can request the next page of images
 * after the last cursor.
 */
fun Storefront.ImageConnectionQuery.fragmentForStandardProductImage(): Storefront.ImageConnectionQuery {
    return this
        .pageInfo {
            it.hasNextPage()
        }
        .edges {
            it.cursor().node {
                it.fragmentForImage()
            }
        }
}

fun Storefront.ImageQuery.fragmentForImage(): Storefront.ImageQuery {
    return this.altText().url()
}

/**
 * Variants in a product connection use fragmentForProductVariant, which does not select the parent
 * product again. The only exception is the tags that optionalFragmentForProductTags may add.
 */
fun Storefront.ProductVariantConnectionQuery.fragmentForStandardVariant(): Storefront.ProductVariantConnectionQuery {
    return this
        .pageInfo {
            it.hasNextPage()
        }
        .edges {
            it.cursor().node {
                it.fragmentForProductVariant()
            }
        }
}

/**
 * Unlike fragmentForProductVariant, this selects the full parent product through
 * fragmentForProduct with the given metafields. The parent product's shape therefore follows the
 * same repository flags as a direct product query.
 */
fun Storefront.ProductVariantQuery.fragmentForStandardProductVariant(requiredMetafields: List<Metafield>? = null): Storefront.ProductVariantQuery {
    return this
        .selectedOptions {
            it.fragmentForSelectedOption()
        }
        .product {
            it.fragmentForProduct(requiredMetafields)
        }
        .title()
        .availableForSale()
        .image(
            {
                it.fragmentForImage()
            }
        )
        .fragmentForPrices().sku().optionalFragmentForProductTags()
}

fun Storefront.ProductVariantQuery.fragmentForProductVariant(): Storefront.ProductVariantQuery {
    return this
        .title()
        .availableForSale()
        .fragmentForPrices()
        .selectedOptions {
            it.fragmentForSelectedOption()
        }
        .image(
            {
                it.fragmentForImage()
            }
        )
        .sku()
        .optionalFragmentForProductTags()
}

fun Storefront.SelectedOptionQuery.fragmentForSelectedOption(): Storefront.SelectedOptionQuery {
    return this
        .name()
        .value()
}

/**
 * Selects the full checkout state. Discount applications and line items are each capped at 250,
 * and every monetary field uses fragmentForMoney so that both amount and currency come back
 * together.
 */
fun Storefront.CheckoutQuery.fragmentForCheckout(): Storefront.CheckoutQuery {
    return ready()
        .requiresShipping()
        .taxesIncluded()
        .email()
        .discountApplications(
            {
                it.first(250)
            },
            {
                it.edges {
                    it.node {
                        it.fragmentForDiscountApplication()
                    }
                }
            }
        )
        .shippingDiscountAllocations {
            it.fragmentForDiscountAllocation()
        }
        .appliedGiftCards {
            // For each applied gift card, selects the remaining balance, the amount used in both
            // shop and presentment currency, and the card's last characters.
            it.balance {
                it.fragmentForMoney()
            }
                .amountUsed { it.fragmentForMoney() }
                .presentmentAmountUsed { it.fragmentForMoney() }
                .lastCharacters()
        }
        .shippingAddress {
            it.fragmentForAddress()
        }
        .shippingLine {
            it.fragmentForShippingRate()
        }
        .note()
        .lineItems(
            {
                it.first(250)
            },
            {
                it.edges {
                    it.cursor()
                        .node {
                            it.fragmentForLineItem()
                        }
                }
            }
        )
        .webUrl()
        .currencyCode()
        .subtotalPrice {
            it.fragmentForMoney()
        }
        .totalTax {
            it.fragmentForMoney()
        }
        .totalPrice {
            it.fragmentForMoney()
        }
        .paymentDue {
            it.fragmentForMoney()
        }
        .availableShippingRates {
            // The ready flag shows whether the shipping rates have been computed. The rates
            // themselves reuse fragmentForShippingRate, the same fragment used for the chosen
            // shippingLine.
            it.ready()
                .shippingRates {
                    it.fragmentForShippingRate()
                }
        }
        .totalDuties {
            it.fragmentForMoney()
        }
        .ready()
        .buyerIdentity {
            it.countryCode()
        }
}

fun Storefront.ShippingRateQuery.fragmentForShippingRate(): Storefront.ShippingRateQuery {
    return this
        .handle()
        .title()
        .price { it.fragmentForMoney() }
}

/**
 * Line item variants use fragmentForProductVariant, so a line item carries its price, options,
 * image and SKU but not the whole product. Custom attributes come back as key and value pairs.
 */
fun Storefront.CheckoutLineItemQuery.fragmentForLineItem(): Storefront.CheckoutLineItemQuery {
    return this
        .variant {
            it.fragmentForProductVariant()
        }
        .title()
        .quantity()
        .discountAllocations { it.fragmentForDiscountAllocation() }
        .customAttributes {
            it.key().value()
        }
}

/**
 * A discount application is an interface, so each concrete type contributes its own fields through
 * an inline fragment. Code applications return a code and applicability, while manual, script and
 * automatic applications return a title.
 */
fun Storefront.DiscountApplicationQuery.fragmentForDiscountApplication(): Storefront.DiscountApplicationQuery {
    return this
        .onDiscountCodeApplication {
            it.applicable().code().targetType()
        }
        .onManualDiscountApplication {
            it.title()
        }
        .onScriptDiscountApplication {
            it.title().targetType().targetSelection()
        }
        .onAutomaticDiscountApplication {
            it.title().targetType().targetSelection()
        }
}

fun Storefront.DiscountAllocationQuery.fragmentForDiscountAllocation(): Storefront.DiscountAllocationQuery {
    // Each allocation pairs the allocated amount with the discount application that produced it.
    // The application is resolved through the same typed fragments as the checkout's own list.
    return this.allocatedAmount { it.fragmentForMoney() }
        .discountApplication { it.fragmentForDiscountApplication() }
}

/**
 * A payment selection nests the complete checkout via fragmentForCheckout, so a single payment
 * response also returns the updated checkout totals and line items.
 */
fun Storefront.PaymentQuery.fragmentForPayment(): Storefront.PaymentQuery {
    return this
        .idempotencyKey()
        .ready()
        .test()
        .nextActionUrl()
        .amount {
            it.fragmentForMoney()
        }
        .transaction {
            it.statusV2().kind()
        }
        .checkout {
            it.fragmentForCheckout()
        }
        .creditCard {
            it.fragmentForCreditCard()
        }
        .errorMessage()
}

fun Storefront.CreditCardQuery.fragmentForCreditCard(): Storefront.CreditCardQuery {
    return this
        .firstDigits()
        .lastDigits()
        .maskedNumber()
        .brand()
        .firstName()
        .lastName()
        .expiryMonth()
        .expiryYear()
}

/**
 * Builds a paged product list with hasNextPage, edge cursors and the standard product fragment for
 * each node. Price ranges are requested only when includePriceRanges is true and the configuration
 * flag checked in fragmentForProductPriceRanges is enabled as well.
 */
fun Storefront.ProductConnectionQuery.fragmentForProductConnection(
    requiredMetafields: List<Metafield>? = null,
    includePriceRanges: Boolean = false
): Storefront.ProductConnectionQuery {
    return this
        .pageInfo {
            it.hasNextPage()
        }
        .edges {
            it.cursor()
                .node {
                    it.fragmentForProduct(requiredMetafields)
                        .apply {
                            if (includePriceRanges) {
                                fragmentForProductPriceRanges()
                            }
                        }
                }
        }
}


fun Storefront.CheckoutUserErrorQuery.fragmentForError(): Storefront.CheckoutUserErrorQuery {
    return this
        .field()
        .message()
        .code()
}

fun Storefront.CustomerUserErrorQuery.fragmentForCustomerUserError(): Storefront.CustomerUserErrorQuery {
    return this
        .field()
        .message()
        .code()
}

/**
 * Selects the minimal set of customer fields. fragmentForCustomer builds on it, so anything added
 * here appears in both fragments.
 */
fun Storefront.CustomerQuery.fragmentToCreateCustomer(): Storefront.CustomerQuery {
    return this
        .id()
        .email()
        .firstName()
        .lastName()
}

fun Storefront.CustomerQuery.fragmentForCustomer(): Storefront.CustomerQuery {
    return this
        .fragmentToCreateCustomer()
        .displayName()
        .phone()
        .addresses(
            {
                // reverse(true) with first(2) takes the two addresses from the end of the
                // customer's address list.
                it.first(2).reverse(true)
            },
            {
                it.pageInfo { it.hasNextPage() }
                it.edges {
                    it.node {
                        it.fragmentForAddress()
                    }
                }
            }
        )
}

fun Storefront.CustomerAccessTokenQuery.fragmentForToken(): Storefront.CustomerAccessTokenQuery {
    return this
        .accessToken()
        .expiresAt()
}

/**
 * Selects the collection's own fields plus up to productLimit products, which defaults to 3. Each
 * product always requests price ranges, but those still depend on the configuration flag. Passing
 * an edge cursor from an earlier page lets the caller page forward.
 */
fun Storefront.CollectionQuery.fragmentForCollectionAndProducts(
    productLimit: Int = 3,
    requiredMetafields: List<Metafield>? = null,
    cursor: String? = null,
): Storefront.CollectionQuery {
    return this
        .fragmentForCollectionOnly()
        .products(
            {
                it.first(productLimit)
                it.after(cursor)
            },
            {
                it.fragmentForProductConnection(requiredMetafields, true)
            }
        )
}

fun Storefront.CollectionQuery.fragmentForCollectionOnly(): Storefront.CollectionQuery {
    return this
        .title()
        .handle()
        .fragmentForCollectionMetafields()
}

fun Storefront.CollectionQuery.fragmentForCollectionMetafields(): Storefront.CollectionQuery {
    // Collection metafields come only from the repository, with no caller-supplied list. Each one
    // is aliased in the same way as the product metafields above.
    val metafields: List<Metafield> = MetafieldRepository.collectionMetafieldsRequired

    if (metafields.isEmpty()) {
        return this
    }

    for (index in metafields.indices) {
        this.withAlias(metafields[index].alias).metafield(
            metafields[index].namespace,
            metafields[index].key
        ) {
            it.key()
            it.value()
        }
    }
    return this
}

/**
 * Selects the collection's fields plus the URL of the first image of its first product. If the
 * collection has no products or the product has no images, the edges list is empty.
 */
fun Storefront.CollectionQuery.fragmentForCollectionWithFirstProductImage(): Storefront.CollectionQuery {
    return this.fragmentForCollectionOnly()
        .products(
            {
                it.first(1)
            },
            {
                it.edges {
                    it.node {
                        it.images({ imageArgs ->
                            imageArgs.first(1)
                        },
                            {
                                it.edges {
                                    it.node {
                                        it.url()
                                    }
                                }
                            })
                    }
                }
            }
        )
}

fun Storefront.ShopQuery.fragmentForShop(): Storefront.ShopQuery {
    return this.name()
        .primaryDomain { it.url() }
        .shipsToCountries()
}

fun Storefront.CountryQuery.fragmentForCountry(): Storefront.CountryQuery {
    return this.isoCode()
        .currency { it.isoCode() }
}

fun Storefront.OrderQuery.fragmentForOrder(): Storefront.OrderQuery {
    // Order fragments take the status URL, the processing time and the total price, along with the
    // titles of up to 10 line items.
    return this.statusUrl()
        .processedAt()
        .totalPrice { it.fragmentForMoney() }
        .lineItems(
            {
                it.first(10)
            },
            {
                it.edges {
                    it.node {
                        it.title()
                    }
                }
            }
        )
}

fun Storefront.MailingAddressQuery.fragmentForAddress(): Storefront.MailingAddressQuery {
    return this.firstName()
        .lastName()
        .phone()
        .address1()
        .address2()
        .city()
        .country()
        .countryCodeV2()
        .province()
        .provinceCode()
        .zip()
}

fun Storefront.MoneyV2Query.fragmentForMoney(): Storefront.MoneyV2Query {
    return this.amount().currencyCode()
}

fun Storefront.ProductVariantQuery.fragmentForPrices(): Storefront.ProductVariantQuery {
    return this.price {
        it.fragmentForMoney()
    }
        .compareAtPrice {
            it.fragmentForMoney()
        }
}

/**
 * This returns Unit rather than the builder, so it can only be used as the last call in a lambda,
 * as it is in fragmentForExtendedProduct. Videos return the MIME type, URL and size of each
 * source, and external videos return their origin URL.
 */
fun Storefront.MediaConnectionQuery.fragmentForMedia() {
    pageInfo {
        it.hasNextPage()
    }
    edges {
        it.node {
            it.onVideo { video ->
                video.sources {
                    it.mimeType()
                    it.url()
                    it.height()
                    it.width()
                }
            }
                .onExternalVideo { it.originUrl() }
        }
    }
}

fun Storefront.ProductVariantQuery.optionalFragmentForProductTags(): Storefront.ProductVariantQuery {
    // When ShopifyStoreRepository.isCultureKings is true, the parent product's tags are added to
    // the variant selection. In every other case the builder is returned unchanged.
    return if (ShopifyStoreRepository.isCultureKings) {
        this.product {
            it.tags()
        }
    } else {
        this
    }
}
