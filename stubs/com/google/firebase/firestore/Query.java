// Stand-in for com.google.firebase.firestore.Query (firebase-firestore is not served here): equality
// filters, ordering and a limit over one collection of the in-memory FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Immutable: each whereEqualTo/orderBy/limit returns a new Query. As on the server, a document
 * lacking an orderBy field is left out, and ties (or no order at all) go by document id.
 */
public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<String> filterFields;
    private final List<Object> filterValues;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<String> filterFields, List<Object> filterValues,
                  List<String> orderFields, List<Direction> orderDirections, long limit) {
        if (collectionPath.isEmpty() || collectionPath.split("/").length % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but " + collectionPath + " has " + collectionPath.split("/").length);
        }
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filterFields = filterFields;
        this.filterValues = filterValues;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
        this.limit = limit;
    }

    @NonNull
    public Query whereEqualTo(@NonNull String field, Object value) {
        List<String> fields = new ArrayList<>(filterFields);
        List<Object> values = new ArrayList<>(filterValues);
        fields.add(field);
        values.add(DataMapper.toFirestore(value));
        return new Query(firestore, collectionPath, fields, values, orderFields, orderDirections, limit);
    }

    @NonNull
    public Query orderBy(@NonNull String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        List<String> fields = new ArrayList<>(orderFields);
        List<Direction> directions = new ArrayList<>(orderDirections);
        fields.add(field);
        directions.add(direction);
        return new Query(firestore, collectionPath, filterFields, filterValues, fields, directions, limit);
    }

    @NonNull
    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, collectionPath, filterFields, filterValues, orderFields, orderDirections, limit);
    }

    /**
     * Unlike the library, which reads from the server or the local cache and completes later, this
     * returns a Task that has already completed with the result.
     */
    @NonNull
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> docs = run();
        List<DocumentChange> changes = new ArrayList<>();
        for (int i = 0; i < docs.size(); i++) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, docs.get(i), -1, i));
        }
        return Tasks.forResult(new QuerySnapshot(this, docs, changes));
    }

    /**
     * The first event carries the current result with every document ADDED; later events come
     * when a write changes the result, with the REMOVED, ADDED and MODIFIED documents.
     */
    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<QuerySnapshot> listener) {
        return firestore.watch(firestore.new Watch() {
            private List<QueryDocumentSnapshot> last = new ArrayList<>();

            @Override
            void refresh(boolean initial) {
                List<QueryDocumentSnapshot> docs = run();
                if (!initial && docs.equals(last)) {
                    return;
                }
                Map<String, Integer> oldIndex = new HashMap<>();
                for (int i = 0; i < last.size(); i++) {
                    oldIndex.put(last.get(i).getId(), i);
                }
                Map<String, Integer> newIndex = new HashMap<>();
                for (int i = 0; i < docs.size(); i++) {
                    newIndex.put(docs.get(i).getId(), i);
                }
                // Old and new indices are plain positions in the previous and current results. In
                // the library, each index instead assumes every earlier change in the list has
                // already been applied.
                List<DocumentChange> changes = new ArrayList<>();
                for (int i = 0; i < last.size(); i++) {
                    if (!newIndex.containsKey(last.get(i).getId())) {
                        changes.add(new DocumentChange(DocumentChange.Type.REMOVED, last.get(i), i, -1));
                    }
                }
                for (int i = 0; i < docs.size(); i++) {
                    Integer old = oldIndex.get(docs.get(i).getId());
                    if (old == null) {
                        changes.add(new DocumentChange(DocumentChange.Type.ADDED, docs.get(i), -1, i));
                    } else if (!docs.get(i).equals(last.get(old))) {
                        changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, docs.get(i), old, i));
                    }
                }
                last = docs;
                deliver(listener, new QuerySnapshot(Query.this, docs, changes));
            }
        });
    }

    /**
     * Any mix of equality filters and orderBy fields runs here. The server can instead fail such a
     * query with FAILED_PRECONDITION when the project has no composite index for it.
     */
    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot doc : firestore.documentsOf(collectionPath)) {
            if (matches(doc)) {
                result.add(doc);
            }
        }
        // The sort is stable and the input is in id order, so equal keys stay in id order; the
        // id tie-break follows the last orderBy direction, as the server's does.
        boolean reverseIds = !orderDirections.isEmpty() && orderDirections.get(orderDirections.size() - 1) == Direction.DESCENDING;
        if (reverseIds) {
            Collections.reverse(result);
        }
        result.sort((a, b) -> {
            for (int i = 0; i < orderFields.size(); i++) {
                int c = DataMapper.compareValues(a.get(orderFields.get(i)), b.get(orderFields.get(i)));
                if (c != 0) {
                    return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
                }
            }
            return 0;
        });
        if (limit > 0 && result.size() > limit) {
            return new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }

    private boolean matches(DocumentSnapshot doc) {
        for (int i = 0; i < filterFields.size(); i++) {
            if (!doc.contains(filterFields.get(i)) || !DataMapper.valuesEqual(doc.get(filterFields.get(i)), filterValues.get(i))) {
                return false;
            }
        }
        for (String field : orderFields) {
            if (!doc.contains(field)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Query) || o.getClass() != getClass()) {
            return false;
        }
        Query q = (Query) o;
        return firestore == q.firestore && collectionPath.equals(q.collectionPath) && filterFields.equals(q.filterFields)
                && filterValues.equals(q.filterValues) && orderFields.equals(q.orderFields)
                && orderDirections.equals(q.orderDirections) && limit == q.limit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(collectionPath, filterFields, orderFields, limit);
    }
}
