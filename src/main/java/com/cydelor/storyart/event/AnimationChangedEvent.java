package com.cydelor.storyart.event;

/**
 * EventBus event posted when a non-VIP user tries to remove the watermark; MainActivity answers
 * by opening the subscribe page.
 */
public class AnimationChangedEvent {
}
