package documents

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import resources.R

/** The top-bar titles of the document screens. */
object ScreenTitle {
    object Defaults {
        fun myDocuments(): @Composable () -> Unit = { Text(stringResource(R.string.my_documents_title)) }
    }
}
