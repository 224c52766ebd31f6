/*
 * Builds the app's stacked form layouts out of BelvirexDSLInputField, passing each caller-supplied
 * string straight through as a field's input. Larger forms are built from smaller ones.
 * ShippingFieldWithEmailAndPhone wraps ShippingFieldWithEmail, which wraps ShippingField, which
 * starts with ContactInformationField and its NameField row, so a change to an inner form shows up
 * in every form above it. Vertical stacks are Columns with a horizontal Divider between rows, and
 * side-by-side fields are weighted Rows split by vertical Dividers. No state is held here; every
 * value arrives as a parameter.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AppRegistration
import androidx.compose.material3.Divider
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Wraps one BelvirexDSLInputField and forwards the caller's modifier, trailing icon and error
 * flag. It also sets the container colour to the theme's fixed main background, which none of the
 * other forms here pass.
 */
@Composable
fun StandardSingleField(
    modifier: Modifier = Modifier,
    input: String,
    trailingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
) {
    BelvirexDSLInputField(
        modifier = modifier,
        input = input,
        trailingIcon = trailingIcon,
        isError = isError,
        containerColor = BelvirexTheme.colors.fixedColors.mainBackground,
    )
}

/**
 * Shows an email field above a password field, split by a Divider; only the outer Column receives
 * the caller's modifier.
 */
@Composable
fun SignInField(
    modifier: Modifier = Modifier,
    email: String,
    password: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Only this email field is given the theme's field shape; the password field below passes
        // no shape.
        BelvirexDSLInputField(
            input = email,
            label = { Text(text = "Email") },
            shape = BelvirexTheme.shapes.field,
        )
        Divider()
        // The password string is passed as plain input, the same way as the email, and no keyboard
        // options are set for it here.
        BelvirexDSLInputField(
            input = password,
            label = { Text(text = "Password") },
        )
    }
}

/**
 * Puts the first and last name row above the sign-in pair, so the sign-up order from the top is
 * first name, last name, email, password.
 */
@Composable
fun SignUpField(
    modifier: Modifier = Modifier,
    firstName: String,
    lastName: String,
    email: String,
    password: String,
) {
    // Unlike the sibling forms, this Column adds fillMaxWidth to the caller's modifier, so the
    // form takes all the width it is offered even when the caller passes a plain Modifier.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NameField(
            firstName = firstName,
            lastName = lastName,
        )
        Divider()
        // SignInField is called without a modifier, so it uses its own default, and its email
        // field keeps the field shape here too.
        SignInField(email = email, password = password)
    }
}

/**
 * Lays out an address form in three bands: name row and street address first, then a row with unit
 * and city, then a row with postcode, state and country.
 */
@Composable
fun ShippingField(
    modifier: Modifier = Modifier,
    firstName: String,
    lastName: String,
    streetAddress: String,
    unit: String,
    city: String,
    postalCode: String,
    state: String,
    country: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // ContactInformationField supplies the name row and the street address; it gets no
        // modifier, so only this outer Column carries the caller's.
        ContactInformationField(
            firstName = firstName,
            lastName = lastName,
            streetAddress = streetAddress,
        )
        Divider()
        // IntrinsicSize.Min fixes the row's height to what its tallest field needs, which gives
        // the vertical Dividers' fillMaxHeight a definite height to stretch to.
        Row(
            modifier = Modifier.height(IntrinsicSize.Min).fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Both fields carry weight 1, so each takes half of the width left after the divider:
            // on a 320 dp row with a divider of thickness t, each gets (320 − t) / 2 dp.
            BelvirexDSLInputField(
                modifier = Modifier.weight(1f),
                input = unit,
                label = { Text(text = "Apt., Suite, etc. (optional)") },
            )
            // Setting the width to the divider thickness and filling the height turns the
            // horizontal Divider into a vertical rule between the two fields.
            Divider(
                modifier = Modifier.fillMaxHeight().width(DividerDefaults.Thickness)
            )
            BelvirexDSLInputField(
                modifier = Modifier.weight(1f),
                input = city,
                label = { Text(text = "City") },
            )
        }
        Divider()
        // Uses the same intrinsic-height setup as the row above, here for three fields and two
        // vertical dividers.
        Row(
            modifier = Modifier.height(IntrinsicSize.Min).fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Three fields at weight 1 split the remaining width into thirds: on a 320 dp row with
            // two dividers of thickness t, each gets (320 − 2t) / 3 dp.
            BelvirexDSLInputField(
                modifier = Modifier.weight(1f),
                input = postalCode,
                label = { Text(text = "Postcode / ZIP") },
            )
            Divider(
                modifier = Modifier.fillMaxHeight().width(DividerDefaults.Thickness)
            )
            BelvirexDSLInputField(
                modifier = Modifier.weight(1f),
                input = state,
                label = { Text(text = "State") },
            )
            Divider(
                modifier = Modifier.fillMaxHeight().width(DividerDefaults.Thickness)
            )
            BelvirexDSLInputField(
                modifier = Modifier.weight(1f),
                input = country,
                label = { Text(text = "Country") },
            )
        }
    }
}

/**
 * Extends ShippingField with an email field added below it, after a Divider.
 */
@Composable
fun ShippingFieldWithEmail(
    modifier: Modifier = Modifier,
    firstName: String,
    lastName: String,
    streetAddress: String,
    unit: String,
    city: String,
    postalCode: String,
    state: String,
    country: String,
    email: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The caller's modifier is not forwarded, so ShippingField gets its default Modifier and
        // only the outer Column is affected.
        ShippingField(
            firstName = firstName,
            lastName = lastName,
            streetAddress = streetAddress,
            unit = unit,
            city = city,
            postalCode = postalCode,
            state = state,
            country = country
        )
        Divider()
        BelvirexDSLInputField(
            input = email,
            label = { Text(text = "Email Address") },
        )
    }
}

/**
 * Adds a phone field beneath the email-extended shipping form. The full order is names, street,
 * unit and city, then postcode, state and country, then email and phone.
 */
@Composable
fun ShippingFieldWithEmailAndPhone(
    modifier: Modifier = Modifier,
    firstName: String,
    lastName: String,
    streetAddress: String,
    unit: String,
    city: String,
    postalCode: String,
    state: String,
    country: String,
    email: String,
    phone: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This call nests the form three Columns deep before the address rows, so any change to
        // ShippingField or ShippingFieldWithEmail changes this form too.
        ShippingFieldWithEmail(
            firstName = firstName,
            lastName = lastName,
            streetAddress = streetAddress,
            unit = unit,
            city = city,
            postalCode = postalCode,
            state = state,
            country = country,
            email = email,
        )
        Divider()
        BelvirexDSLInputField(
            input = phone,
            label = { Text(text = "Phone Number") },
        )
    }
}

/**
 * Stacks the name row above a single street-address field, with a Divider between them;
 * ShippingField relies on this order for its top section.
 */
@Composable
fun ContactInformationField(
    modifier: Modifier = Modifier,
    firstName: String,
    lastName: String,
    streetAddress: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NameField(
            firstName = firstName,
            lastName = lastName,
        )
        Divider()
        BelvirexDSLInputField(
            input = streetAddress,
            label = { Text(text = "Street Address") },
        )

    }
}

/**
 * Places first and last name side by side in one row with a vertical Divider between them; both
 * the sign-up and the address forms use it.
 */
@Composable
fun NameField(
    modifier: Modifier = Modifier,
    firstName: String,
    lastName: String,
) {
    // The caller's modifier is extended with intrinsic minimum height and full width, so the inner
    // divider can fill the row's height while the two fields share the width.
    Row(
        modifier = modifier.height(IntrinsicSize.Min).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        BelvirexDSLInputField(
            modifier = Modifier.weight(1f),
            input = firstName,
            label = { Text(text = "First Name") },
        )
        Divider(
            modifier = Modifier.fillMaxHeight().width(DividerDefaults.Thickness)
        )
        BelvirexDSLInputField(
            modifier = Modifier.weight(1f),
            input = lastName,
            label = { Text(text = "Last Name") },
        )
    }
}

/**
 * Stacks name, email, title and message fields with Dividers between them; only the message field
 * gets a fixed height.
 */
@Composable
fun ReviewField(
    modifier: Modifier = Modifier,
    name: String,
    email: String,
    title: String,
    message: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BelvirexDSLInputField(
            input = name,
            label = { Text(text = "Name") },
        )
        Divider()
        BelvirexDSLInputField(
            input = email,
            label = { Text(text = "Email") },
        )
        Divider()
        BelvirexDSLInputField(
            input = title,
            label = { Text(text = "Title") },
        )
        Divider()
        // This field is given a fixed height of 216 dp, while the other three fields here get no
        // height modifier and measure themselves.
        BelvirexDSLInputField(
            modifier = Modifier.height(216.dp),
            input = message,
            label = { Text(text = "What do you think?") },
        )
    }
}

/**
 * Lays out payment card entry: the card number on its own row with a leading icon and supporting
 * text, then expiry date and CVV side by side.
 */
@Composable
fun CardField(
    modifier: Modifier = Modifier,
    number: String,
    expDate: String,
    cvv: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // One numeric keyboard setting with a Next action is shared by the card number and expiry
        // fields, so the keyboard's action key moves on to the next field. It is created inside
        // the Column, so it is rebuilt on each recomposition.
        val options = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Next,
        )
        // Only this field has a leading icon and supporting text; the icon's content description
        // gives it an accessibility label.
        BelvirexDSLInputField(
            keyboardOptions = options,
            input = number,
            label = { Text(text = "Card Number") },
            leadingIcon = { Icon(imageVector = Icons.Filled.AppRegistration, contentDescription = "Card Pictograph") },
            supportingText = { Text(text = "Including all 16 digits") },
        )
        Divider()
        Row(
            modifier = Modifier.height(IntrinsicSize.Min).fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            BelvirexDSLInputField(
                keyboardOptions = options,
                modifier = Modifier.weight(1f),
                input = expDate,
                label = { Text(text = "Expiration Date") },
            )
            Divider(
                modifier = Modifier.fillMaxHeight().width(DividerDefaults.Thickness)
            )
            // The last field builds its own options with ImeAction.Done instead of reusing the
            // shared options, so the keyboard offers a finishing action here rather than Next.
            BelvirexDSLInputField(
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
                ),
                modifier = Modifier.weight(1f),
                input = cvv,
                label = { Text(text = "CVVC") },

            )
        }
    }
}

/**
 * Renders StandardSingleField, SignInField, SignUpField and ShippingField in a 320 by 440 dp
 * frame. Each form has a text heading and is separated from the next by a Divider with 32 dp
 * spacers above and below.
 */
@Preview(showBackground = true, widthDp = 320, heightDp = 440)
@Composable
fun FormFieldsPreview() {
    BelvirexTheme {
        Column {
            Text(text = "Standard Single Field")
            StandardSingleField(input = "Just a single field")
            Spacer(modifier = Modifier.height(32.dp))
            Divider()
            Spacer(modifier = Modifier.height(32.dp))
            Text(text = "Sign In Form")
            // Every form gets empty strings except the single-field demo, which gets sample text,
            // so these forms preview with no input filled in.
            SignInField(email = "", password = "")
            Spacer(modifier = Modifier.height(32.dp))
            Divider()
            Spacer(modifier = Modifier.height(32.dp))
            Text(text = "Sign Up Form")
            SignUpField(
                firstName = "",
                lastName = "",
                email = "",
                password = "",
            )
            Spacer(modifier = Modifier.height(32.dp))
            Divider()
            Spacer(modifier = Modifier.height(32.dp))
            Text(text = "Address Form")
            ShippingField(
                firstName = "",
                lastName = "",
                streetAddress = "",
                unit = "",
                city = "",
                postalCode = "",
                state = "",
                country = "",
            )
        }
    }
}
