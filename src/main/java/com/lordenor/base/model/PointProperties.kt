/*
 * Looks up point amounts and day counts for each PointProperty.Status from a list supplied through
 * setPointPropertiesList, falling back to built-in defaults when no entry matches. The companion
 * instance is shared, so a list set once is seen by every caller that uses it.
 */
package com.lordenor.base.model

class PointProperties {
    /**
     * Starts empty, so until a list is set every lookup returns the defaults.
     */
    private var pointPropertiesList : List<PointProperty> = ArrayList()

    private fun getDefaultDay(status:PointProperty.Status):Int{
        return when(status){
            PointProperty.Status.LanguageOneDay -> 1
            PointProperty.Status.LanguageSevenDay -> 7
            else -> 0
        }
    }

    private fun getDefaultPoint(status: PointProperty.Status):Int{
        return when(status){
            PointProperty.Status.GenderSelect -> 10
            PointProperty.Status.LanguageOneDay -> 80
            PointProperty.Status.LanguageSevenDay -> 490
            PointProperty.Status.SendMessageForNewFriend -> 10
            PointProperty.Status.ChatReconnect -> 35
            PointProperty.Status.IncreaseFriend -> 100
            PointProperty.Status.IncreaseChatRoom -> 100
            else -> 0
        }
    }

    /**
     * The first matching entry wins even if its value is 0; with an empty list,
     * getDay(LanguageSevenDay) returns 7 and getPoint(ChatReconnect) returns 35.
     */
    fun getDay(status: PointProperty.Status):Int{
        for(property in pointPropertiesList){
            if(property.status === status){
                return property.day
            }
        }

        return getDefaultDay(status)
    }

    fun getPoint(status: PointProperty.Status):Int{
        for(property in pointPropertiesList){
            if(property.status === status){
                return property.point
            }
        }

        return getDefaultPoint(status)
    }

    /**
     * Unlike getDay and getPoint, this has no default and returns null when no entry matches.
     */
    fun getPointProperty(status: PointProperty.Status):PointProperty?{
        for(property in pointPropertiesList){
            if(property.status === status){
                return property
            }
        }

        return null
    }


    /**
     * A null list is ignored and the previous entries stay; a non-null list replaces them
     * entirely.
     */
    fun setPointPropertiesList(list: List<PointProperty>?){
        list?.let { pointPropertiesList = it }
    }
    companion object {
        val instance : PointProperties = PointProperties()
    }
}
