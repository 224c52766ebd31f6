/*
 * Robolectric Compose tests that render single design-system components inside BelvirexTheme and
 * drive them through their semantics nodes, found by text, content description or a semantics
 * matcher. Each test builds its own content, so tests share nothing but the rule. Handlers write
 * into locals captured by their lambdas, and the test checks those locals after it performs clicks
 * or text input. Other tests read state straight from the semantics, such as on, off, enabled or a
 * node's height.
 */
package co.belvirex.commonuicompose

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.unit.dp
import co.belvirex.commonuicompose.components.BelvirexDSLInputField
import co.belvirex.commonuicompose.components.CheckboxOption
import co.belvirex.commonuicompose.components.MediumButton
import co.belvirex.commonuicompose.components.PaymentSummary
import co.belvirex.commonuicompose.components.SelectorButton
import co.belvirex.commonuicompose.components.SideBySideButton
import co.belvirex.commonuicompose.components.SmallButton
import co.belvirex.commonuicompose.components.StandardSingleField
import co.belvirex.commonuicompose.components.TextLineOption
import co.belvirex.commonuicompose.theme.BelvirexDimensions
import co.belvirex.commonuicompose.theme.BelvirexTheme
import co.belvirex.commonuicompose.theme.IconSizes
import co.belvirex.commonuicompose.theme.LocalDimensions
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric lets these Compose tests run on the JVM without a device or emulator.
 */
@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun themeValuesReachComponents() {
        compose.setContent {
            BelvirexTheme {
                // The provider sits inside BelvirexTheme, so it is the nearest provider of
                // LocalDimensions for the option below, which should size its icon at 40.dp.
                CompositionLocalProvider(LocalDimensions provides BelvirexDimensions(icons = IconSizes(small = 40.dp))) {
                    TextLineOption(mainText = "Line", trailingIcon = R.drawable.ic_right_arrow, trailingIconDescription = R.string.checkout_add)
                }
            }
        }
        // The test expects the trailing icon's description resource to read "Add", and the icon's
        // height to follow the overridden small size rather than the default.
        compose.onNodeWithContentDescription("Add").assertHeightIsEqualTo(40.dp)
    }

    @Test
    fun buttonsClickTheirOwnHandler() {
        // Recording names, not counts, lets one assertion catch a handler called twice, a missing
        // call or the wrong button's handler.
        val clicks = mutableListOf<String>()
        compose.setContent {
            BelvirexTheme { Column {
                SideBySideButton(
                    leftIcon = null, leftText = "Left", leftOnClick = { clicks += "left" },
                    rightIcon = Icons.Default.Add, rightText = "Right", rightOnClick = { clicks += "right" },
                )
                SmallButton(icon = null, text = "Small") { clicks += "small" }
            } }
        }
        compose.onNodeWithText("Right").performClick()
        compose.onNodeWithText("Left").performClick()
        compose.onNodeWithText("Small").performClick()
        // The clicks go right, left, small, against the declared order, so this exact list also
        // shows that each tap reached its own handler.
        assertEquals(listOf("right", "left", "small"), clicks)
    }

    @Test
    fun iconOnlyButtonShowsNoText() {
        var clicked = false
        compose.setContent { BelvirexTheme { MediumButton(icon = Icons.Default.Add, text = null) { clicked = true } } }
        // With no text to search by, the test finds the one clickable node; onNode fails if more
        // than one node matches.
        compose.onNode(androidx.compose.ui.test.hasClickAction()).performClick()
        assertEquals(true, clicked)
        // A null text must render no label, so no node may read "Add", the icon's name.
        compose.onNodeWithText("Add").assertDoesNotExist()
    }

    @Test
    fun selectorSelects() {
        var selected = ""
        compose.setContent { BelvirexTheme { SelectorButton(text = "M") { selected = "M" } } }
        compose.onNodeWithText("M").performClick()
        assertEquals("M", selected)
    }

    @Test
    fun checkboxToggles() {
        compose.setContent {
            BelvirexTheme {
                // The checkbox only shows the checked value it is given, so the state lives here
                // and is remembered, so that a click recomposes it as on.
                var checked by remember { mutableStateOf(false) }
                CheckboxOption(checked = checked, onCheckedChange = { checked = it }, text = R.string.common_billing_address)
            }
        }
        val box = compose.onNode(isToggleable())
        box.assertIsOff()
        box.performClick()
        box.assertIsOn()
        compose.onNodeWithText("Billing address").assertExists()
    }

    @Test
    fun formFieldTakesInput() {
        // The field gets only an initial input and no change handler, so the test expects it to
        // keep the typed text itself.
        compose.setContent { BelvirexTheme { StandardSingleField(input = "Jo") } }
        compose.onNodeWithText("Jo").performTextInput("hn ")
        // substring = true lets the node match even if its text holds more than the typed value.
        compose.onNodeWithText("John ", substring = true).assertExists()
    }

    @Test
    fun disabledInputFieldIsNotEnabled() {
        compose.setContent { BelvirexTheme { BelvirexDSLInputField(input = "Locked", enabled = false) } }
        compose.onNodeWithText("Locked").assertIsNotEnabled()
    }

    @Test
    fun textLineOptionClicksAndDropsMissingParts() {
        var clicked = false
        compose.setContent { BelvirexTheme { TextLineOption(mainText = "Orders", onClick = { clicked = true }) } }
        compose.onNodeWithText("Orders").performClick()
        assertEquals(true, clicked)
        // No trailing icon was passed, so no icon may appear and no node may carry its
        // description.
        compose.onNodeWithContentDescription("Add").assertDoesNotExist()
    }

    @Test
    fun paymentSummaryShowsCodeAndTotals() {
        compose.setContent {
            BelvirexTheme {
                PaymentSummary(subtotal = "$10", shipping = "Free", tax = "$1", discount = "-$2", discountCode = "MARCH20", count = 2, total = "$9")
            }
        }
        // The test expects the discount row's label to quote the code in parentheses.
        compose.onNodeWithText("Discount (MARCH20)").assertExists()
        compose.onNodeWithText("$9").assertExists()
        compose.onNodeWithText("Free").assertExists()
    }
}
