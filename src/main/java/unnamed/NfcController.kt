package unnamed

/** MainModel's NFC side: the repository it works on and the executors it runs on. */
class NfcController(val repository: MainRepository, val executors: AppExecutors)
