package app.generic

import app.extra.ExtraContract

// Inherits from both generic base interfaces
public interface CombinedInterface<T> : BaseContract<T>, ExtraContract<T> {
}
