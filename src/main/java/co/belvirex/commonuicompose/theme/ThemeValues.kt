/*
 * Defines the design system's default tokens as immutable data classes: colors grouped into text,
 * theme, fixed and state sets, plus dimensions, elevation, shapes, spacing and typography. Every
 * field has a default, so a no-argument constructor builds the full set, and BelvirexColors,
 * BelvirexDimensions and BelvirexSpacing nest the smaller groups. Each top-level group is exposed
 * through a static composition local whose factory returns those defaults, so a read with no
 * provider above it still gets a value. @Immutable tells Compose that instances never change, so
 * equal instances let it skip recomposition.
 */
package co.belvirex.commonuicompose.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Immutable
data class TextColors(
    val primaryText: Color = Color(0xFF1B1B1F),
    val secondaryText: Color = Color(0xFF5E5E66),
    val whiteText: Color = Color.White,
)

@Immutable
data class ThemeColors(
    val primaryColor: Color = Color(0xFFF7F5F2),
    val accentColor: Color = Color(0xFF1D3F8C),
)

/**
 * Colors are ARGB: in standardShadow the leading 0x33 is an alpha of 51 out of 255, about 20%
 * opaque black.
 */
@Immutable
data class FixedColors(
    val secondaryIcon: Color = Color(0xFF75757D),
    val deactivated: Color = Color(0xFFBDBDC2),
    val loading: Color = Color(0xFFE6E6EA),
    val outline: Color = Color(0xFFD0D0D6),
    val standardShadow: Color = Color(0x33000000),
    val mainBackground: Color = Color.White,
)

@Immutable
data class StateColors(
    val positive: Color = Color(0xFF2E7D32),
    val negative: Color = Color(0xFFC62828),
    val alert: Color = Color(0xFFF9A825),
)

@Immutable
data class BelvirexColors(
    val textColors: TextColors = TextColors(),
    val themeColors: ThemeColors = ThemeColors(),
    val fixedColors: FixedColors = FixedColors(),
    val stateColors: StateColors = StateColors(),
)

@Immutable
data class IconSizes(
    val extraSmall: Dp = 12.dp,
    val small: Dp = 16.dp,
    val medium: Dp = 24.dp,
)

@Immutable
data class LogoSizes(
    val small: DpSize = DpSize(32.dp, 20.dp),
)

@Immutable
data class BelvirexDimensions(
    val icons: IconSizes = IconSizes(),
    val logos: LogoSizes = LogoSizes(),
)

@Immutable
data class BelvirexElevation(
    val default: Dp = 2.dp,
    val pressed: Dp = 6.dp,
    val disabled: Dp = 0.dp,
)

/**
 * RoundedCornerShape(50) takes a percent of the shorter side, giving a pill or circle. The modal
 * rounds only its end corners by 16.dp, and these sit on the left in right-to-left layouts.
 */
@Immutable
data class BelvirexShapes(
    val default: Shape = RoundedCornerShape(4.dp),
    val button: Shape = RoundedCornerShape(8.dp),
    val card: Shape = RoundedCornerShape(8.dp),
    val field: Shape = RoundedCornerShape(4.dp),
    val selector: Shape = RoundedCornerShape(50),
    val modal: Shape = RoundedCornerShape(topEnd = 16.dp, bottomEnd = 16.dp),
)

/**
 * The grid steps double from one to the next: 4, 8, 16 dp.
 */
@Immutable
data class Grid(
    val extraSmall: Dp = 4.dp,
    val small: Dp = 8.dp,
    val medium: Dp = 16.dp,
)

@Immutable
data class BelvirexSpacing(
    val grid: Grid = Grid(),
    val gutter: Dp = 8.dp,
    val margin: Dp = 16.dp,
)

@Immutable
data class BelvirexTypography(
    val h2: TextStyle = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold),
    val h3: TextStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold),
    val mainText: TextStyle = TextStyle(fontSize = 16.sp),
    val supportingText: TextStyle = TextStyle(fontSize = 13.sp),
)

/**
 * With staticCompositionLocalOf, a change in the provided value recomposes the whole providing
 * subtree instead of tracking each reader, which suits tokens that rarely change.
 */
val LocalColors = staticCompositionLocalOf { BelvirexColors() }
val LocalDimensions = staticCompositionLocalOf { BelvirexDimensions() }
val LocalElevation = staticCompositionLocalOf { BelvirexElevation() }
val LocalShapes = staticCompositionLocalOf { BelvirexShapes() }
val LocalSpacing = staticCompositionLocalOf { BelvirexSpacing() }
val LocalTypography = staticCompositionLocalOf { BelvirexTypography() }
