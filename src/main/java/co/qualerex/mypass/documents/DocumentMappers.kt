/*
 * Keeps only a pass-info document's name and its file's URL.
 */
package co.qualerex.mypass.documents

import co.qualerex.api.PassInfo

fun PassInfo.Document.toDocumentItem() = PassDocumentsState.Document(name, file.url)
