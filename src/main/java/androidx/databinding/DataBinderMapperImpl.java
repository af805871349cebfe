package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates (a Gradle build generates it): it merges the app's mapper,
 * com.lordenor.die.DataBinderMapperImpl, whose collectDependencies brings in the base adapters' and
 * com.lordenor.base's mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lordenor.die.DataBinderMapperImpl());
    }
}
