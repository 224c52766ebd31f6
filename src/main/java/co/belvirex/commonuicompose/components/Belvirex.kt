package co.belvirex.commonuicompose.components

import androidx.compose.ui.tooling.preview.Preview

/** The design system's preview: shown on a background, as the other previews are. */
@Preview(showBackground = true)
annotation class Belvirex
