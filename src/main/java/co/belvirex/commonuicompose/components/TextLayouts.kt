/*
 * Provides themed Compose pieces for text rows: a single-line input field, a general row of
 * optional icon and text slots, an address block, a two-column payment summary, and two thin
 * wrappers that preset TextLineOption arguments. Default colours, styles, spacing, sizes and
 * shapes are read from BelvirexTheme. TextLineOption and FullAddressOption share one frame:
 * optional dividers above and below, and a padding that stays zero unless at least one divider is
 * drawn. The private preview functions each emit one group of samples with no container of their
 * own, and TextLayoutsPreview stacks them in a single Column inside BelvirexTheme.
 */
package co.belvirex.commonuicompose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Keeps its own text state, seeded from input with the cursor collapsed after the last character;
 * for example, input "abc" gives TextRange(3). Edits only update that internal state, and no
 * parameter passes the edited text back to the caller. rememberSaveable has no keys, so changes to
 * input after the first composition do not reset the field. TextFieldValue.Saver keeps both text
 * and selection across saved-state restoration.
 */
@Composable
fun BelvirexDSLInputField(
    modifier: Modifier = Modifier,
    input: String = "",
    enabled: Boolean = true,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    supportingText: @Composable (() -> Unit)? = null,
    containerColor: Color = BelvirexTheme.colors.themeColors.primaryColor,
    shape: Shape = BelvirexTheme.shapes.default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    // Material3 TextField takes its default textStyle from LocalTextStyle, so wrapping it here
    // makes the typed text use mainText without passing textStyle explicitly.
    ProvideTextStyle(value = BelvirexTheme.typography.mainText) {
        // The state holds a TextFieldValue instead of a String, so cursor and selection persist
        // between recompositions and across saved state, not just the characters.
        var text by rememberSaveable(
            stateSaver = TextFieldValue.Saver
        ) {
            mutableStateOf(
                TextFieldValue(input, TextRange(input.length))
            )
        }

        // singleLine keeps the input to one line. All four indicator colours are transparent, so
        // no underline shows in any state. The error state shows only through the negative colour
        // on the cursor, icons, label and supporting text. The container uses the same
        // containerColor whether focused or not.
        TextField(
            value = text,
            onValueChange = { text = it },
            modifier = modifier.fillMaxWidth(),
            placeholder = placeholder,
            shape = shape,
            enabled = enabled,
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
            keyboardOptions = keyboardOptions,
            isError = isError,
            label = label,
            supportingText = supportingText,
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedTextColor = BelvirexTheme.colors.textColors.primaryText,
                unfocusedTextColor = BelvirexTheme.colors.textColors.primaryText,
                disabledTextColor = BelvirexTheme.colors.fixedColors.deactivated,
                focusedContainerColor = containerColor,
                unfocusedContainerColor = containerColor,
                cursorColor = BelvirexTheme.colors.textColors.primaryText,
                errorCursorColor = BelvirexTheme.colors.stateColors.negative,

                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent,

                focusedLeadingIconColor = BelvirexTheme.colors.textColors.primaryText,
                unfocusedLeadingIconColor = BelvirexTheme.colors.textColors.primaryText,
                disabledLeadingIconColor = BelvirexTheme.colors.fixedColors.deactivated,
                errorLeadingIconColor = BelvirexTheme.colors.stateColors.negative,

                focusedTrailingIconColor = BelvirexTheme.colors.textColors.primaryText,
                unfocusedTrailingIconColor = BelvirexTheme.colors.textColors.primaryText,
                disabledTrailingIconColor = BelvirexTheme.colors.fixedColors.deactivated,
                errorTrailingIconColor = BelvirexTheme.colors.stateColors.negative,

                focusedLabelColor = BelvirexTheme.colors.textColors.secondaryText,
                unfocusedLabelColor = BelvirexTheme.colors.textColors.secondaryText,
                disabledLabelColor = BelvirexTheme.colors.fixedColors.deactivated,
                errorLabelColor = BelvirexTheme.colors.stateColors.negative,

                focusedPlaceholderColor = BelvirexTheme.colors.textColors.secondaryText,
                unfocusedPlaceholderColor = BelvirexTheme.colors.textColors.secondaryText,
                disabledPlaceholderColor = BelvirexTheme.colors.fixedColors.deactivated,

                focusedSupportingTextColor = BelvirexTheme.colors.textColors.primaryText,
                unfocusedSupportingTextColor = BelvirexTheme.colors.textColors.primaryText,
                disabledSupportingTextColor = BelvirexTheme.colors.fixedColors.deactivated,
                errorSupportingTextColor = BelvirexTheme.colors.stateColors.negative
            )
        )
    }
}

/**
 * Draws a row whose slots appear only when their argument is non-null, left to right: leading
 * icon, a column of main and supporting text, trailing text, then trailing icon. The caller's
 * modifier goes on the inner Row, not the outer Column. Size modifiers such as MenuItem's height
 * therefore shape the row itself, while the dividers sit outside it.
 */
@Suppress("LongParameterList")
@Composable
fun TextLineOption(
    modifier: Modifier = Modifier,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    @DrawableRes leadingIcon: Int? = null,
    leadingIconTint: Color = BelvirexTheme.colors.fixedColors.secondaryIcon,
    @StringRes leadingIconDescription: Int? = null,
    mainText: String? = null,
    mainTextStyle: TextStyle = BelvirexTheme.typography.mainText,
    mainTextColor: Color = BelvirexTheme.colors.textColors.primaryText,
    supportingText: String? = null,
    supportingTextStyle: TextStyle = BelvirexTheme.typography.supportingText,
    supportingTextColor: Color = BelvirexTheme.colors.textColors.secondaryText,
    @DrawableRes trailingIcon: Int? = null,
    trailingIconTint: Color = BelvirexTheme.colors.fixedColors.secondaryIcon,
    @StringRes trailingIconDescription: Int? = null,
    trailingIconSize: Dp = BelvirexTheme.dimensions.icons.small,
    trailingText: String? = null,
    includeOverline: Boolean = false,
    includeUnderline: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    Column {
        // Padding is applied on all four sides once either divider is requested. For example,
        // includeOverline = true with includeUnderline = false still pads every side by
        // spacing.margin, while a row with no dividers sits flush.
        val padding = if (!includeOverline && !includeUnderline) {
            0.dp
        } else {
            BelvirexTheme.spacing.margin
        }
        if (includeOverline) {
            Divider()
        }
        // Modifiers run outer to inner, so the padding wraps the clickable region and taps on the
        // padded margin fall outside it. clickable is attached whether or not onClick is given;
        // with null, a tap invokes nothing.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(padding)
                .clickable { onClick?.invoke() },
            horizontalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.gutter),
            verticalAlignment = verticalAlignment
        ) {
            // The leading icon is fixed at 20dp. Its content description is resolved from the
            // string resource only when an id is given, and is null otherwise.
            leadingIcon?.let { icon ->
                Icon(
                    painter = painterResource(icon),
                    contentDescription = leadingIconDescription?.let { stringResource(it) },
                    modifier = Modifier.size(20.dp),
                    tint = leadingIconTint
                )
            }
            // weight(1f) lets the text column take the width left after the unweighted siblings,
            // which pushes the trailing text and icon toward the right end.
            Column(modifier = Modifier.weight(1f)) {
                mainText?.let { text ->
                    Text(
                        text = text,
                        color = mainTextColor,
                        style = mainTextStyle
                    )
                }
                supportingText?.let { text ->
                    Text(
                        text = text,
                        color = supportingTextColor,
                        style = supportingTextStyle
                    )
                }
            }
            // The trailing text sets neither colour nor style, so it uses whatever local text
            // style and content colour surround it. TextAlign.End only aligns within the text's
            // own measured width.
            trailingText?.let { text ->
                Text(
                    text = text,
                    textAlign = TextAlign.End
                )
            }
            // The icon's weight(0.1f) shares the leftover width with the text column's 1f, in a 1
            // : 0.1 split. With 220dp left over, the column gets 200dp and the icon slot 20dp.
            // size then asks for trailingIconSize within that slot.
            trailingIcon?.let { icon ->
                Icon(
                    painter = painterResource(icon),
                    contentDescription = trailingIconDescription?.let { stringResource(it) },
                    modifier = Modifier
                        .weight(0.1f)
                        .size(trailingIconSize),
                    tint = trailingIconTint
                )
            }
        }
        // The underline is emitted after the Row inside the outer Column, so it sits below the
        // padded area.
        if (includeUnderline) {
            Divider()
        }
    }
}

/**
 * Stacks name, optional email, street, optional unit, state, a small gap, then optional phone.
 * Name and phone are in primary text colour and the rest in secondary. Here the modifier goes on
 * the outer Column, so it also covers the dividers. Both icons pass a null content description,
 * and the block takes no click handler.
 */
@Suppress("LongParameterList")
@Composable
fun FullAddressOption(
    modifier: Modifier = Modifier,
    name: String,
    email: String? = null,
    phone: String? = null,
    street: String,
    unit: String? = null,
    state: String,
    @DrawableRes leadingIcon: Int? = null,
    leadingIconTint: Color = BelvirexTheme.colors.fixedColors.secondaryIcon,
    leadingIconVerticalAlignment: Alignment.Vertical = Alignment.Top,
    @DrawableRes trailingIcon: Int? = null,
    trailingIconTint: Color = BelvirexTheme.colors.fixedColors.secondaryIcon,
    includeOverline: Boolean = false,
    includeUnderline: Boolean = false
) {
    Column(modifier = modifier) {
        val padding = if (!includeOverline && !includeUnderline) {
            0.dp
        } else {
            BelvirexTheme.spacing.margin
        }
        if (includeOverline) {
            Divider()
        }
        // SpaceBetween pins the icon-plus-text group to the start and the trailing icon to the
        // end. CenterVertically centres the trailing icon against the whole address block.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(padding),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Inside this group the leading icon follows leadingIconVerticalAlignment, which is
            // Top by default, so it lines up with the name rather than the block's middle.
            Row(
                horizontalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.margin),
                verticalAlignment = leadingIconVerticalAlignment
            ) {
                leadingIcon?.let { icon ->
                    Icon(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = leadingIconTint
                    )
                }
                Column {
                    Text(
                        text = name,
                        color = BelvirexTheme.colors.textColors.primaryText,
                        style = BelvirexTheme.typography.mainText
                    )
                    // email and unit each add a line only when non-null. An empty string is still
                    // drawn as a Text line.
                    if (email != null) {
                        Text(
                            text = email,
                            color = BelvirexTheme.colors.textColors.secondaryText,
                            style = BelvirexTheme.typography.mainText
                        )
                    }
                    Text(
                        text = street,
                        color = BelvirexTheme.colors.textColors.secondaryText,
                        style = BelvirexTheme.typography.mainText
                    )
                    if (unit != null) {
                        Text(
                            text = unit,
                            color = BelvirexTheme.colors.textColors.secondaryText,
                            style = BelvirexTheme.typography.mainText
                        )
                    }
                    Text(
                        text = state,
                        color = BelvirexTheme.colors.textColors.secondaryText,
                        style = BelvirexTheme.typography.mainText
                    )
                    // The spacer is drawn even when phone is null, so a gap of grid.small always
                    // follows the state line.
                    Spacer(Modifier.size(BelvirexTheme.spacing.grid.small))
                    if (phone != null) {
                        Text(
                            text = phone,
                            color = BelvirexTheme.colors.textColors.primaryText,
                            style = BelvirexTheme.typography.mainText
                        )
                    }
                }
            }
            trailingIcon?.let { icon ->
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = trailingIconTint
                )
            }
        }
        if (includeUnderline) {
            Divider()
        }
    }
}

/**
 * Lays out labels in a left column and caller-formatted values in an end-aligned right column,
 * each with equal weight. Rows are paired only by their order in the two columns, so adding or
 * removing a line on one side needs a matching change on the other. No amounts are computed here;
 * every figure arrives as a ready string.
 */
@Suppress("LongParameterList")
@Composable
fun PaymentSummary(
    modifier: Modifier = Modifier,
    subtotal: String,
    shipping: String,
    tax: String,
    discount: String,
    discountCode: String,
    count: Int,
    total: String
) {
    // The comparison ignores case, so "Free" or "FREE" shows in the positive colour, while "$5.00"
    // uses secondary text. The displayed text itself is not changed.
    val shippingColor = if (shipping.equals("free", ignoreCase = true)) {
        BelvirexTheme.colors.stateColors.positive
    } else {
        BelvirexTheme.colors.textColors.secondaryText
    }

    Column(modifier = modifier) {
        Text(
            text = stringResource(id = R.string.checkout_summary),
            color = BelvirexTheme.colors.textColors.primaryText,
            style = BelvirexTheme.typography.h2
        )
        // Separates the heading from the two columns. The spacers in each column also sit at the
        // same position, so the items-count line and the total row start level.
        Spacer(Modifier.size(BelvirexTheme.spacing.gutter))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.checkout_subtotal),
                    color = BelvirexTheme.colors.textColors.primaryText,
                    style = BelvirexTheme.typography.mainText
                )
                Text(
                    text = stringResource(id = R.string.common_shipping),
                    color = BelvirexTheme.colors.textColors.primaryText,
                    style = BelvirexTheme.typography.mainText
                )
                Text(
                    text = stringResource(id = R.string.checkout_tax),
                    color = BelvirexTheme.colors.textColors.primaryText,
                    style = BelvirexTheme.typography.mainText
                )
                // The discount label string receives discountCode as its format argument, for
                // example "MARCH20".
                Text(
                    text = stringResource(id = R.string.checkout_discount, discountCode),
                    color = BelvirexTheme.colors.textColors.primaryText,
                    style = BelvirexTheme.typography.mainText
                )
                Spacer(Modifier.size(BelvirexTheme.spacing.gutter))
                // The first count picks the plural form and the trailing count is the format
                // argument. With count = 3, the quantity form for 3 is chosen and 3 is substituted
                // into it.
                Text(
                    text = pluralStringResource(
                        id = R.plurals.common_plurals_items_count,
                        count = count,
                        count
                    ),
                    color = BelvirexTheme.colors.textColors.secondaryText,
                    style = BelvirexTheme.typography.mainText
                )
            }

            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.End
            ) {
                Text(
                    text = subtotal,
                    color = BelvirexTheme.colors.textColors.secondaryText,
                    style = BelvirexTheme.typography.mainText
                )
                Text(
                    text = shipping,
                    color = shippingColor,
                    style = BelvirexTheme.typography.mainText
                )
                Text(
                    text = tax,
                    color = BelvirexTheme.colors.textColors.secondaryText,
                    style = BelvirexTheme.typography.mainText
                )
                // The discount is always drawn in the positive colour whatever its value; the sign
                // comes from the caller's string, such as "-$22.99".
                Text(
                    text = discount,
                    color = BelvirexTheme.colors.stateColors.positive,
                    style = BelvirexTheme.typography.mainText
                )
                Spacer(Modifier.size(BelvirexTheme.spacing.gutter))
                // The total label and amount sit side by side with Top alignment, so the smaller
                // label's top lines up with the larger h2 amount.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.medium),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(id = R.string.common_total),
                        color = BelvirexTheme.colors.textColors.secondaryText,
                        style = BelvirexTheme.typography.mainText
                    )
                    Text(
                        text = total,
                        color = BelvirexTheme.colors.textColors.primaryText,
                        style = BelvirexTheme.typography.h2
                    )
                }
            }
        }
    }
}

/**
 * Forwards to TextLineOption with a fixed 56dp row height and h3 text. No dividers are passed, so
 * the row has zero padding and the icon and text sit against the row's edges.
 */
@Suppress("LongParameterList")
@Composable
fun MenuItem(
    modifier: Modifier = Modifier,
    @DrawableRes leadingIcon: Int? = null,
    text: String,
    onClick: () -> Unit
) {
    TextLineOption(
        modifier = modifier.height(56.dp),
        leadingIcon = leadingIcon,
        mainText = text,
        mainTextStyle = BelvirexTheme.typography.h3,
        onClick = onClick
    )
}

/**
 * Shows one empty field and one seeded field; the seeded one starts with the cursor after the last
 * character.
 */
@Suppress("LongMethod")
@Belvirex
@Composable
private fun InputFieldsPreview() {
    //region Component Preview
    BelvirexDSLInputField(
        label = { Text(text = "Label") },
        shape = BelvirexTheme.shapes.field
    )

    BelvirexDSLInputField(
        input = "sample.user@shop.example",
        label = { Text(text = "Label") },
        shape = BelvirexTheme.shapes.field
    )
    //endregion
}

/**
 * The fixed 311dp width on two samples shows how the weighted text column shrinks to fit while the
 * arrow stays at the end.
 */
@Suppress("LongMethod")
@Belvirex
@Composable
private fun TextLineLayoutsPreview() {
    //region Component Preview
    TextLineOption(
        mainText = "SHOP ALL",
        trailingIcon = R.drawable.ic_right_arrow
    )

    TextLineOption(
        modifier = Modifier.width(311.dp),
        mainText = "Add order notes",
        mainTextColor = BelvirexTheme.colors.textColors.secondaryText,
        trailingIcon = R.drawable.ic_right_arrow
    )

    TextLineOption(
        modifier = Modifier.width(311.dp),
        leadingIcon = R.drawable.ic_my_details,
        mainText = "My details",
        trailingIcon = R.drawable.ic_right_arrow
    )

    //endregion
}

/**
 * Both samples enable the overline and underline, which also switches the row to margin padding on
 * every side.
 */
@Suppress("LongMethod")
@Belvirex
@Composable
private fun RechargeLayoutsPreview() {
    //region Component Preview
    TextLineOption(
        mainText = "One Time Purchase",
        trailingText = "$149.99",
        includeOverline = true,
        includeUnderline = true
    )

    // The frequency string receives 2 and "weeks" as format arguments. The leading icon is tinted
    // with the positive state colour instead of the default icon tint.
    TextLineOption(
        leadingIcon = R.drawable.ic_subscription,
        leadingIconTint = BelvirexTheme.colors.stateColors.positive,
        mainText = stringResource(R.string.subscriptions_recharge_frequency, 2, "weeks"),
        trailingText = "$136.99",
        includeOverline = true,
        includeUnderline = true
    )
    //endregion
}

/**
 * Shows the full address block beside a compact TextLineOption version of an address.
 */
@Suppress("LongMethod")
@Belvirex
@Composable
private fun AddressLayoutsPreview() {
    //region Component Preview DELIVERY ADDRESS
    FullAddressOption(
        name = "Square One Shopping Centere",
        phone = "(555) 010 - 0000",
        street = "100 City Centre Drive",
        unit = "Unit 153/155/156",
        state = "Mississauga, ON L5B 2C9",
        leadingIcon = R.drawable.menu_icon_up_location
    )

    // Top alignment keeps the leading icon level with the first text line instead of centred
    // against both lines.
    TextLineOption(
        verticalAlignment = Alignment.Top,
        leadingIcon = R.drawable.menu_icon_up_location,
        mainText = "123 Sample Street",
        supportingText = "Las Vegas, NV"
    )
    //endregion
}

/**
 * The sample figures agree: 104.96 + 9.97 - 22.99 = 91.94. Shipping "Free" triggers the positive
 * colour.
 */
@Suppress("LongMethod")
@Belvirex
@Composable
private fun MiscellaneousLayoutsPreview() {
    //region Component Preview PAYMENT SUMMARY
    PaymentSummary(
        subtotal = "$104.96",
        shipping = "Free",
        tax = "$9.97",
        discount = "-$22.99",
        discountCode = "MARCH20",
        count = 3,
        total = "$91.94"
    )

    // Uses ShippingOption's defaults, a shipping icon and h2 main text, with a supporting line
    // below.
    ShippingOption(
        mainText = "Ship to me",
        supportingText = "Get it fast at any address"
    )

    // trailingIconSize takes a logo width instead of an icon size, so the trailing slot asks for
    // the wider logo inside its weighted share.
    TextLineOption(
        mainText = "Buy now, pay later.",
        mainTextStyle = BelvirexTheme.typography.supportingText,
        supportingText = "4 interest-free payments of $9.87",
        trailingIcon = R.drawable.ic_afterpay_logo,
        trailingIconSize = BelvirexTheme.dimensions.logos.small.width
    )

    // Combines supporting text and trailing text with both dividers, so the points label sits at
    // the end of a padded row.
    TextLineOption(
        mainText = "Follow us on Instagram",
        supportingText = "Earn points when you tag us.",
        trailingText = "+ 10 pts",
        includeOverline = true,
        includeUnderline = true
    )

    MenuItem(leadingIcon = R.drawable.ic_menu_fnfeatured, text = "Featured", onClick = { })
    //endregion
}

/**
 * Forwards to TextLineOption with a shipping icon and h2 style as defaults. It passes no onClick
 * and no dividers, so the row has zero padding and a tap invokes nothing.
 */
@Composable
fun ShippingOption(
    modifier: Modifier = Modifier,
    @DrawableRes leadingIcon: Int? = R.drawable.ic_shipping,
    mainText: String? = null,
    mainTextStyle: TextStyle = BelvirexTheme.typography.h2,
    mainTextColor: Color = BelvirexTheme.colors.textColors.primaryText,
    supportingText: String? = null
) {
    TextLineOption(
        modifier = modifier,
        leadingIcon = leadingIcon,
        mainText = mainText,
        mainTextStyle = mainTextStyle,
        mainTextColor = mainTextColor,
        supportingText = supportingText
    )
}

/**
 * The previews read BelvirexTheme values, so they are grouped inside BelvirexTheme here.
 */
@Belvirex
@Composable
internal fun TextLayoutsPreview() {
    BelvirexTheme {
        // The preview functions emit their samples directly into this Column, so each group stacks
        // vertically under the previous one.
        Column {
            InputFieldsPreview()
            TextLineLayoutsPreview()
            RechargeLayoutsPreview()
            AddressLayoutsPreview()
            MiscellaneousLayoutsPreview()
        }
    }
}
