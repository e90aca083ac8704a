package unnamed

/** MainModel's data, from the local source. */
class MainRepository(val localDataSource: LocalDataSource)
