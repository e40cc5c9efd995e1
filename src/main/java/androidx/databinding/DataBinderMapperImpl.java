package androidx.databinding;

/**
 * DataBindingUtil creates this class in its static initializer and asks it for every binding; it
 * forwards to the app's mapper and that mapper's dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Only the app's mapper is added; its dependencies come from its collectDependencies.
    addMapper(new com.obmemex.obmemex.DataBinderMapperImpl());
  }
}
