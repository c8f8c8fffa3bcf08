package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name; the databinding compiler would generate it.
 * It hands every layout lookup to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.solvivex.pornblocker.DataBinderMapperImpl());
    }
}
