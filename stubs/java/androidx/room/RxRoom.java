/*
 * Stand-in for androidx.room.RxRoom of androidx.room:room-rxjava2, which is not served at a version that
 * works with room-runtime 2.4.2. Only the member that MQVoiceBeanDao_Impl calls is
 * here; it watches the tables through the database's own InvalidationTracker.
 */
package androidx.room;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;

public class RxRoom {

    /**
     * Runs the query once on subscription and again after every change to one of the tables, on the
     * database's query executor (its transaction executor when inTransaction). A null result emits nothing.
     */
    public static <T> Flowable<T> createFlowable(final RoomDatabase database, boolean inTransaction,
                                                 final String[] tableNames, final Callable<T> callable) {
        Scheduler scheduler = Schedulers.from(inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor());
        Flowable<Set<String>> changes = Flowable.create(new FlowableOnSubscribe<Set<String>>() {
            @Override
            public void subscribe(final FlowableEmitter<Set<String>> emitter) {
                final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                    @Override
                    public void onInvalidated(Set<String> tables) {
                        emitter.onNext(tables);
                    }
                };
                // Room's RxRoom adds the observer, and emits, only while the emitter is not
                // cancelled; this stub does both whatever the emitter's state.
                database.getInvalidationTracker().addObserver(observer);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        database.getInvalidationTracker().removeObserver(observer);
                    }
                });
                emitter.onNext(Collections.<String>emptySet());
            }
        }, BackpressureStrategy.LATEST);
        return changes.subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .flatMapMaybe(new Function<Set<String>, MaybeSource<T>>() {
                    @Override
                    public MaybeSource<T> apply(Set<String> tables) {
                        return Maybe.fromCallable(callable);
                    }
                });
    }
}
