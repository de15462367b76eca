// Stands in for Google Fit's data classes (session, data source, type, set and point): plain values.
package com.google.android.gms.fitness.data

import android.content.Context
import java.util.concurrent.TimeUnit

class Session private constructor(val name: String?, val description: String?, val startMillis: Long, val endMillis: Long, val activity: String?) {
    class Builder {
        private var name: String? = null
        private var description: String? = null
        private var start = 0L
        private var end = 0L
        private var activity: String? = null
        fun setName(name: String) = apply { this.name = name }
        fun setDescription(description: String) = apply { this.description = description }
        fun setStartTime(time: Long, unit: TimeUnit) = apply { start = unit.toMillis(time) }
        fun setEndTime(time: Long, unit: TimeUnit) = apply { end = unit.toMillis(time) }
        fun setActivity(activity: String) = apply { this.activity = activity }
        /**
         * Builds without checks; Google Fit's builder refuses a session with no start time.
         */
        fun build() = Session(name, description, start, end, activity)
    }
}

class DataType private constructor(val name: String, val fieldCount: Int) {
    companion object {
        /** Activity summary: activity, duration, segments. */
        @JvmField val AGGREGATE_ACTIVITY_SUMMARY = DataType("com.google.activity.summary", 3)
    }
}

class DataSource private constructor(val packageName: String?, val type: Int, val dataType: DataType?) {
    class Builder {
        private var packageName: String? = null
        private var type = 0
        private var dataType: DataType? = null
        fun setAppPackageName(context: Context) = apply { packageName = context.packageName }
        fun setType(type: Int) = apply { this.type = type }
        fun setDataType(dataType: DataType) = apply { this.dataType = dataType }
        /**
         * Builds even with no data type set, which Google Fit's builder rejects.
         */
        fun build() = DataSource(packageName, type, dataType)
    }
}

class DataPoint private constructor(val source: DataSource, val startMillis: Long, val endMillis: Long, val values: IntArray) {
    class Builder(private val source: DataSource) {
        private var start = 0L
        private var end = 0L
        private var values = IntArray(0)
        fun setTimeInterval(start: Long, end: Long, unit: TimeUnit) = apply {
            this.start = unit.toMillis(start)
            this.end = unit.toMillis(end)
        }
        /**
         * Takes any number of values; Google Fit rejects more values than the data type has
         * fields.
         */
        fun setIntValues(vararg values: Int) = apply { this.values = values }
        fun build() = DataPoint(source, start, end, values)
    }

    companion object {
        @JvmStatic fun builder(source: DataSource) = Builder(source)
    }
}

class DataSet private constructor(val source: DataSource, val points: List<DataPoint>) {
    class Builder(private val source: DataSource) {
        private val points = mutableListOf<DataPoint>()
        fun add(point: DataPoint) = apply { points.add(point) }
        fun build() = DataSet(source, points.toList())
    }

    companion object {
        @JvmStatic fun builder(source: DataSource) = Builder(source)
    }
}
