/*
 * Contract for roll-call data. Three Flows publish the sync state, the site entries and the pass
 * records. The other methods take a Continuation, which makes them Kotlin suspend functions that
 * resume with Unit when done. Entries and records change one at a time by id and presence flag, or
 * all together through replaceAll.
 */
package co.qualerex.rollcall.service;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RollCallRepository {
    @NotNull
    Flow<SyncState> observeState();

    @Nullable
    Object refresh(@NotNull Continuation<? super Unit> continuation);

    @NotNull
    Flow<List<SiteData>> observeEntries();

    @Nullable
    Object updateEntry(@NotNull String id, boolean present, @NotNull Continuation<? super Unit> continuation);

    @NotNull
    Flow<List<PassData>> observeRecords();

    @Nullable
    Object updateRecord(@NotNull String id, boolean present, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object clearCache(@NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object reload(@NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object replaceAll(@NotNull List<SiteData> entries, @NotNull List<PassData> records, @NotNull Continuation<? super Unit> continuation);
}
