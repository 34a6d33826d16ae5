// Stand-in for the mapper that the data-binding compiler generates in the app module: it merges the
// app's own mapper, which brings the mappers of the libraries it depends on.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.fenvolia.autoweb.DataBinderMapperImpl());
    }
}
